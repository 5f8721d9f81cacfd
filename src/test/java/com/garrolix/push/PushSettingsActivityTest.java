/*
 * Tests that notification settings open as a trusted web activity in the browser when one is
 * installed and in WebViewActivity otherwise, with the push token in the URL.
 */
package com.garrolix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garrolix.App;
import com.garrolix.AppTest;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class PushSettingsActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * The expected URL embeds the token FirebaseMessaging reports, which must already be
     * App.info.pushToken; mode names how the page is shown.
     */
    String url(String mode) {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, App.info.pushToken);
        return "https://www.newspaper.example/installningar/notiser-android-app?android=1#{\"os\":\"android\","
                + "\"appVersion\":\"9.4.14\",\"mode\":\"" + mode + "\",\"pushToken\":\"" + token + "\"}";
    }

    @Test
    public void opensSettingsInChromeAsTwa() {
        AppTest.installChrome(app, "120.0");
        Activity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        Screen.idle();
        // The activity hands off to the browser package with trusted-web-activity and session
        // extras, then finishes.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.chrome", browser.getPackage());
        assertEquals(url("twa"), browser.getDataString());
        assertTrue(browser.getBooleanExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", false));
        assertTrue(browser.hasExtra("android.support.customtabs.extra.SESSION"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensSettingsInWebViewWithoutTwa() {
        // With no browser installed, Screen.launch follows the hand-off to WebViewActivity.
        Activity activity = Screen.launch(new Intent().setClass(app, PushSettingsActivity.class));
        assertEquals("WebViewActivity loads " + url("webview"), Screen.describe(activity));
    }
}
