/*
 * Each run starts WebViewActivity with getSettingsUrl() as the intent data, then finishes the
 * activity, so the settings page replaces it instead of stacking on top of it.
 */
package com.garrolix.push;

import android.content.Intent;

import com.garrolix.WebViewActivity;

/**
 * PushSettingsActivity's path without a Trusted Web Activity: opens the settings page in
 * WebViewActivity and finishes.
 */
public final class WebViewFallback implements Runnable {

    public final PushSettingsActivity activity;

    public WebViewFallback(PushSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivity(new Intent(activity, WebViewActivity.class).setData(activity.getSettingsUrl()));
        activity.finish();
    }
}
