/*
 * Opens the notification settings page as a trusted web activity and routes notification
 * permission requests through a push token lookup. The page URL carries App.info as its fragment.
 * When permission is requested, the token is fetched first. Then either the base request runs, for
 * mode 1, or a WebViewFallback takes over.
 */
package com.garrolix.push;

import android.net.Uri;

import com.garrolix.App;

import deferred.DeferredRunnable;

import twa.Providers;
import twa.TwaBaseActivity;

import app.web.PushSelectionCallback;

public class PushSettingsActivity extends TwaBaseActivity {
    public static final int REQUEST_CODE = 0;

    // Lets the continuation runnable reach the base implementation
    public static void callSuperRequest(PushSettingsActivity activity, Providers.Provider provider) {
        // Static so DeferredRunnable, a separate class, can reach the private method that calls
        // the base implementation.
        activity.superRequestNotificationPermission(provider);
    }

    @Override
    public final Uri getSettingsUrl() {
        Uri.Builder urlBuilder = new Uri.Builder().scheme("https");
        urlBuilder.authority("www.newspaper.example");
        urlBuilder.encodedPath("installningar/notiser-android-app");
        urlBuilder.appendQueryParameter("android", "1");
        // Add push info to URL
        var finalURL = urlBuilder.build().toString() + "#" + App.info.toString();
        return Uri.parse(finalURL);
    }

    @Override
    public final void requestNotificationPermission(Providers.Provider provider) {
        Runnable tokenCallback = new DeferredRunnable(this, provider);
        Runnable tokenErrorCallback = new WebViewFallback(this);
        // Only mode 1 continues to the base request; any other mode, such as 2 from App.onCreate,
        // goes to the fallback.
        var onContinue = App.info.mode == 1 ? tokenCallback : tokenErrorCallback;
        PushTokenRegistrar.requestToken(getApplicationContext(), new PushSelectionCallback(onContinue, 1));
    }

    private void superRequestNotificationPermission(Providers.Provider provider) {
        super.requestNotificationPermission(provider);
    }
}
