/*
 * Turns Firebase data messages into system notifications. A message with a path becomes a
 * notification that opens MainActivity on the site URL for that path, with App.info appended as
 * the fragment. A message without a path is only handed to Sentry as a scope. When notification
 * permission is granted, the notification is posted. On Android 7+, the oldest active notification
 * is then cancelled once more than nine are showing, and a group summary is posted. onNewToken
 * stores the token where PushTokenRegistrar reads it.
 */
package com.garrolix.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garrolix.App;
import com.garrolix.MainActivity;

import io.sentry.Sentry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import mobi.mobiletech.apps.android.sydsvenskan.R;

import notify.ExpandedTextStyle;
import notify.NotificationBuilder;
import notify.NotificationPoster;

import pushsupport.PayloadScope;

public class FirebasePushService extends FirebaseMessagingService {
    private static final String TAG = "FirebasePushService";
    public static final int DEFAULT_ID = 0;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Messages with an empty data map skip all of the handling below.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> payload = remoteMessage.getData();
            String title = payload.getOrDefault("title", null);
            String body = payload.getOrDefault("body", null);
            String path = payload.getOrDefault("path", null);
            Notification notification = null;
            if (path != null) {
                var context = getApplicationContext();
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                intent.setAction("com.garrolix.VIEW_PUSH");
                // With CLEAR_TOP, an existing MainActivity in the task is reused and activities
                // above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri.Builder urlBuilder = new Uri.Builder().scheme("https");
                urlBuilder.authority("www.newspaper.example");
                urlBuilder.encodedPath(path);
                // For path "/a/1" the URI is the site's https address for that path with query
                // android=1, then "#" and the App.info JSON; it becomes the intent data.
                urlBuilder.appendQueryParameter("android", "1");
                // Add push info to URL
                var finalURL = urlBuilder.build().toString() + "#" + App.info.toString();
                // Update the URL
                intent.setData(Uri.parse(finalURL));
                // Each path gives different intent data, so pushes for different articles get
                // separate PendingIntents despite sharing request code 0; FLAG_IMMUTABLE is used
                // where the platform has it.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 0, intent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                // The app logo stays as the large icon when the payload icon cannot be fetched.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_launcher);
                String iconUrl = payload.getOrDefault("icon", null);
                // The icon is downloaded synchronously inside onMessageReceived; decodeStream can
                // return null for unreadable data, which the null check before setLargeIcon
                // covers.
                try (InputStream in = new URL(iconUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.w(TAG, "Failed to get notification picture for " + iconUrl);
                }
                final int maxBodyLength = 500;
                // Bodies over 500 characters are cut and marked: a 620-character body becomes its
                // first 500 characters plus "...", 503 in all.
                if (body != null && body.length() > maxBodyLength) {
                    body = body.substring(0, maxBodyLength) + "...";
                }
                // Uses the same group as the summary posted below, so the system can bundle the
                // pushes under it.
                NotificationBuilder builder = new NotificationBuilder(context, "default_channel");
                builder.group = "default_group";
                builder.channelId = "default_channel";
                builder.priority = NotificationCompat.PRIORITY_HIGH;
                builder.notification.icon = R.drawable.ic_logo_notification;
                builder.contentText = NotificationBuilder.limitText(body);
                builder.contentIntent = pendingIntent;
                builder.setAutoCancel(true);
                builder.color = context.getResources().getColor(R.color.notification_background);
                builder.visibility = NotificationCompat.VISIBILITY_PRIVATE;
                // A null or empty title leaves the notification without a content title.
                if (title != null && !title.equals("")) {
                    builder.contentTitle = NotificationBuilder.limitText(title);
                }
                // A failure while setting the large icon or expanded style is ignored, so the
                // notification is still built without them.
                try {
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    }
                    var style = new ExpandedTextStyle();
                    style.text = NotificationBuilder.limitText(body);
                    builder.setStyle(style);
                } catch (Exception ignored) {}
                notification = builder.build();
            } else {
                // Without a path nothing is shown; the payload only goes to a Sentry scope.
                Sentry.withScope(new PayloadScope(payload));
            }
            if (notification != null) {
                Context context = getApplicationContext();
                // Nothing is posted without POST_NOTIFICATIONS, so the trimming and summary steps
                // are skipped too.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    var manager = new NotificationPoster(context);
                    int id;
                    try {
                        // The id is the hash of title plus text, so a later push with the same
                        // title and text replaces the earlier one instead of adding a second.
                        id = (notification.extras.getString(Notification.EXTRA_TITLE, "") + notification.extras.getString(Notification.EXTRA_TEXT, "")).hashCode();
                    } catch (Exception e) {
                        Sentry.captureException(e);
                        // Fallback id from the clock, truncated to int.
                        id = (int)System.currentTimeMillis();
                    }
                    manager.post(id, notification);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        var systemManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                        try {
                            {
                                var notifications = systemManager.getActiveNotifications();
                                StatusBarNotification oldestNotification = null;
                                // At most one notification is cancelled per message, and only when
                                // more than nine are active; with ten active, the one with the
                                // earliest post time goes.
                                var max = 9;
                                if (notifications.length > max) {
                                    for (var i = 0; i < notifications.length; i++) {
                                        var n = notifications[i];
                                        // Id -1 is the group summary posted below, so the summary
                                        // is never picked for cancelling.
                                        if ((oldestNotification == null || oldestNotification.getPostTime() > n.getPostTime()) && n.getId() != -1) {
                                            oldestNotification = n;
                                        }
                                    }
                                    if (oldestNotification != null) {
                                        systemManager.cancel(oldestNotification.getId());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Sentry.captureException(e);
                        }
                        // Activate summary for notifications, making each notification a child
                        {
                            // The summary is posted again under fixed id -1 after every push,
                            // replacing the previous summary instead of adding another.
                            var builder = new NotificationBuilder(context, "default_channel");
                            builder.priority = NotificationCompat.PRIORITY_HIGH;
                            builder.notification.icon = R.drawable.ic_logo_notification;
                            builder.group = "default_group";
                            builder.groupSummary = true;
                            builder.setAutoCancel(true);
                            builder.color = context.getResources().getColor(R.color.notification_background);
                            manager.post(-1, builder.build());
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the push token for later token requests.
     */
    @Override
    public final void onNewToken(String token) {
        // PushTokenRegistrar.requestToken returns this cached value instead of asking Firebase
        // again.
        getSharedPreferences("firebase_push_token", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }

}
