/*
 * Checks the ordinary launcher start: with the onboarding flag already stored, MainActivity is
 * expected to load the site root with the app-info query and fragment.
 */
package com.garrolix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheSiteRootAfterOnboarding() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboardingVersion2", true).commit();
        Activity activity = Screen.launch(new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class));
        // Screen.describe adds the "/" before the query because the root URL has an empty path.
        assertEquals("MainActivity loads https://www.newspaper.example/?android=1#"
                + "{\"os\":\"android\",\"appVersion\":\"9.4.14\",\"mode\":\"webview\"}", Screen.describe(activity));
    }
}
