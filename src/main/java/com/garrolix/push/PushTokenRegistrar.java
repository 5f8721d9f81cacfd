package com.garrolix.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import channels.ChannelLookup;

import com.google.firebase.messaging.FirebaseMessaging;

import core.DefaultApp;

import dispatch.DispatchRunnable;

import notify.NotificationPoster;

import support.TaskListener;

import tasks.PendingTask;
import tasks.TaskSource;

import tokens.TokenSource;

import app.web.PushSelectionCallback;

public final class PushTokenRegistrar {

    public interface TokenListener {}

    public static void requestToken(Context context, PushSelectionCallback callback) {
        var manager = new NotificationPoster(context);
        boolean enabled = manager.areEnabled();
        if (enabled && Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = null;
            if (Build.VERSION.SDK_INT >= 26) {
                channel = ChannelLookup.getChannel(manager.notificationManager);
            }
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
            com.google.firebase.messaging.a_2 messagingDefaults = FirebaseMessaging.m;
            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(DefaultApp.get());
            }
            TokenSource tokenSource = messaging.b;
            PendingTask task;
            if (tokenSource != null) {
                task = tokenSource.fetchToken();
            } else {
                TaskSource source = new TaskSource<>();
                DispatchRunnable fetch = new DispatchRunnable(messaging, 5, source);
                messaging.h.execute(fetch);
                task = source.task;
            }
            task.addListener(new TaskListener(4, callback));
        }
    }
}
