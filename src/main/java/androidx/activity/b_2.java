package androidx.activity;

import android.content.Intent;

import com.garrolix.WebViewActivity;
import com.garrolix.push.PushSettingsActivity;

/**
 * PushSettingsActivity's path without a Trusted Web Activity: opens the settings page in
 * WebViewActivity and finishes.
 */
public final class b_2 implements Runnable {

    public final int id;

    public final Object target;

    public b_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        PushSettingsActivity activity = (PushSettingsActivity) target;
        activity.startActivity(new Intent(activity, WebViewActivity.class).setData(activity.getSettingsUrl()));
        activity.finish();
    }
}
