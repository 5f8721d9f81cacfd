/*
 * Robolectric tests of how App.onCreate chooses between Trusted Web Activity mode and web view
 * mode. installChrome installs a browser package at a given version and reruns onCreate, so each
 * assertion reads App.info recomputed from the installed packages, brand and default https
 * handler.
 */
package com.garrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import io.sentry.Sentry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The shared start of App.info's JSON text; each test appends its mode name and the closing
     * brace.
     */
    static final String INFO = "{\"os\":\"android\",\"appVersion\":\"9.4.14\",\"mode\":";
    final Application app = RuntimeEnvironment.getApplication();

    public static void installChrome(Application app, String version) {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(chrome);
        app.onCreate();
    }

    @Test
    public void startWithChromeRunsTwaAndStartupTasks() {
        installChrome(app, "120.0.6099.43");
        assertEquals(1, App.info.mode);
        assertEquals("com.android.chrome", App.info.twaProvider.name);
        assertEquals(INFO + "\"twa\"}", App.info.toString());
        assertFalse(Sentry.isEnabled());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default_channel"));
    }

    @Test
    public void webviewModeWithoutUsableChromeOrOnOnePlus() {
        // With no browser installed the mode is 2 with no provider, and a browser below the
        // minimum major version keeps it at 2.
        assertEquals(2, App.info.mode);
        assertNull(App.info.twaProvider);
        assertEquals(INFO + "\"webview\"}", App.info.toString());
        installChrome(app, "71.0.3578.99");
        assertEquals(2, App.info.mode);

        // Under this brand the default https handler also counts: another package keeps mode 2
        // even with a new enough browser, and mode 1 follows once that browser is itself the
        // handler.
        ShadowBuild.setBrand("OnePlus");
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, other);
        installChrome(app, "120.0");
        assertEquals(2, App.info.mode);
        other.activityInfo.packageName = "com.android.chrome";
        app.onCreate();
        assertEquals(1, App.info.mode);
    }
}
