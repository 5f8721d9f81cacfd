/*
 * Tests the push service by handing it intents directly: data messages become notifications, and a
 * new-token intent updates the stored token. deliver creates the service and runs one start
 * command; push packs key/value pairs into extras. Notifications are looked up by an id hashed
 * from title and body, and the tap intent is launched to check it reaches MainActivity.
 */
package com.garrolix.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.web.PushSelectionCallback;
import com.garrolix.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import io.sentry.Sentry;
import io.sentry.SentryEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    private void deliver(Intent intent) {
        Robolectric.buildService(FirebasePushService.class, intent).create().startCommand(0, 1);
    }

    private void push(String... kv) {
        Bundle data = new Bundle();
        for (int i = 0; i < kv.length; i += 2) data.putString(kv[i], kv[i + 1]);
        deliver(new Intent().putExtras(data));
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        return s == null ? null : s.toString();
    }

    @Test
    public void messageWithPathPostsNotificationThatOpensPushPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        File icon = File.createTempFile("icon", ".png");
        icon.deleteOnExit();
        // A 3 by 5 PNG icon, so a large icon 5 pixels high proves it was loaded from the URL.
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", icon);
        // 501 characters are cut to the first 500 plus an ellipsis, and the id is the hash of
        // title plus that text.
        String body = "b".repeat(501);
        push("title", "T", "body", body, "path", "nyheter/a", "icon", icon.toURI().toString());
        String text = "b".repeat(500) + "...";
        Notification n = shadowOf(nm).getNotification(("T" + text).hashCode());
        assertEquals("T", text(n, Notification.EXTRA_TITLE));
        assertEquals(text, text(n, Notification.EXTRA_TEXT));
        assertEquals(text, text(n, Notification.EXTRA_BIG_TEXT));
        assertEquals(5, n.getLargeIcon().getBitmap().getHeight());
        assertEquals("default_channel", n.getChannelId());
        assertEquals("default_group", n.getGroup());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(0xFF0A3D62, n.color);
        // Notification -1 is the group summary.
        assertTrue((shadowOf(nm).getNotification(-1).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        String url = "https://www.newspaper.example/nyheter/a?android=1#" + App.info;
        assertEquals("com.garrolix.VIEW_PUSH", tap.getAction());
        assertEquals(url, tap.getDataString());
        // The onboarding flag lets the tap intent reach MainActivity.
        app.getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboardingVersion2", true).commit();
        assertEquals("MainActivity loads " + url, Screen.describe(Screen.launch(tap)));
    }

    @Test
    public void notificationBranches() {
        String body = "b".repeat(500);
        // Without the notification permission nothing is posted.
        push("title", "", "body", body, "path", "p");
        assertEquals(0, shadowOf(nm).size());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // An empty title gives an id from the body alone; exactly 500 characters stay whole, and
        // an icon that is not a URL falls back to a 48-pixel large icon.
        push("title", "", "body", body, "path", "p", "icon", "no url");
        Notification n = shadowOf(nm).getNotification(body.hashCode());
        assertNull(n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(body, text(n, Notification.EXTRA_TEXT));
        assertEquals(48, n.getLargeIcon().getBitmap().getHeight());
        push("title", "T", "path", "p");
        assertEquals("T", text(shadowOf(nm).getNotification("T".hashCode()), Notification.EXTRA_TITLE));
        nm.cancelAll();
        // Posts ids -1 and 1 to 8, nine in all, idling so each has a distinct post time.
        for (int id = -1; id <= 8; id++) {
            if (id == 0) continue;
            nm.notify(id, new Notification.Builder(app, "default_channel").build());
            Screen.idle();
        }
        // With nine shown, a push removes the oldest, id 1, keeping nine; after cancelling one,
        // the next fits without removal.
        push("body", "x", "path", "p");
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals(9, shadowOf(nm).size());
        nm.cancel(8);
        push("body", "y", "path", "p");
        assertEquals(9, shadowOf(nm).size());
    }

    @Test
    public void messageWithoutPathIsReportedAndEmptyDataIgnored() {
        List<SentryEvent> events = new ArrayList<>();
        Sentry.init(o -> {
            o.setDsn("http://key@localhost/1");
            o.setSendClientReports(false);
            o.setBeforeSend((e, h) -> { events.add(e); return null; });
        });
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Empty data is ignored without a report; a body without path is reported once with its
        // payload and posts nothing.
        deliver(new Intent().putExtras(new Bundle()));
        assertTrue(events.isEmpty());
        push("body", "b");
        Sentry.close();
        assertEquals("{body=b}", events.get(0).getExtra("payload"));
        assertEquals(1, events.size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void newTokenIsStoredAndReturned() {
        // The saved token is applied by requestToken at once, without idling.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1"));
        assertEquals("t1", app.getSharedPreferences("firebase_push_token", Context.MODE_PRIVATE).getString("token", null));
        PushTokenRegistrar.requestToken(app, new PushSelectionCallback(() -> {}, 0));
        assertEquals("t1", App.info.pushToken);
    }

    @Test
    public void appStartChannelTurnsPushOnAndBlockingTurnsItOff() {
        assertEquals("Newspaper", nm.getNotificationChannel("default_channel").getName());
        PushTokenRegistrar.requestToken(app, new PushSelectionCallback(() -> {}, 0));
        Screen.idle();
        assertNotNull(App.info.pushToken);
        // Once default_channel is set to IMPORTANCE_NONE, the token is cleared immediately.
        nm.getNotificationChannel("default_channel").setImportance(NotificationManager.IMPORTANCE_NONE);
        PushTokenRegistrar.requestToken(app, new PushSelectionCallback(() -> {}, 0));
        assertNull(App.info.pushToken);
    }
}
