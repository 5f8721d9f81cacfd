/*
 * Gets the push token for a PushSelectionCallback, or null when notifications are off. It checks
 * the app's notification switch and, on Android 8+, the channel found by ChannelLookup. It then
 * answers from the token cached by FirebasePushService.onNewToken or asks Firebase.
 */
package com.garrolix.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import channels.ChannelLookup;

import com.google.firebase.messaging.FirebaseMessaging;

import notify.NotificationPoster;

import app.web.PushSelectionCallback;

public final class PushTokenRegistrar {

    public interface TokenCallback {
        void onToken(String token);
    }

    /**
     * The callback may run before this returns, when notifications are disabled or a token is
     * cached, or later when the Firebase task completes, so callers must handle both.
     */
    public static void requestToken(Context context, PushSelectionCallback callback) {
        var manager = new NotificationPoster(context);
        boolean enabled = manager.areEnabled();
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = ChannelLookup.getChannel(manager.notificationManager);
            }
            // A missing channel or one at IMPORTANCE_NONE counts as disabled even when app
            // notifications are on.
            if (channel == null || channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                enabled = false;
            }
        }
        if (!enabled) {
            // Push notifications are disabled; bail
            callback.onToken(null);
            return;
        }

        var preferences = context.getSharedPreferences("firebase_push_token", Context.MODE_PRIVATE);
        String cachedToken = preferences.getString("token", null);
        if (cachedToken != null) {
            // Return from cache
            callback.onToken(cachedToken);
        } else {
            // A failed task yields null, the same as disabled; the fetched token is not cached
            // here, since only onNewToken fills the cache.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                    task -> callback.onToken(task.isSuccessful() ? task.getResult() : null));
        }
    }
}
