/*
 * Drives MainActivity under Robolectric to check which URL it loads for each intent action, when
 * it hands over to onboarding, how it picks up push tokens and how it starts audience measurement.
 * Most tests go through launch, which stores the onboarding flag and follows started activities
 * with Screen.launch; loads then reads the web view's last URL as given, with no "/" added. The
 * analytics singleton and the cookie store outlive a single test, so reset clears both before each
 * one.
 */
package com.garrolix;

import static java.util.concurrent.TimeUnit.DAYS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.res.*;
import android.net.Uri;
import app.web.PushSelectionCallback;
import com.garrolix.onboarding.OnboardingActivity;
import com.garrolix.push.PushTokenRegistrar;
import com.google.firebase.messaging.FirebaseMessaging;
import io.sentry.*;
import java.util.*;
import mobi.mobiletech.apps.android.sydsvenskan.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * INFO is the query and fragment appended to site pages, carrying the app info as JSON.
     */
    static final String SITE = "https://www.newspaper.example", INFO = "?android=1#{\"os\":\"android\",\"appVersion\":\"9.4.14\",\"mode\":\"webview\"}";
    /**
     * Keys in the measurement preferences for the stored panel cookies and the time in
     * milliseconds they were last synced.
     */
    static final String COOKIES = "SIFO_PREFERENCE_COOKIES", TIME = "SIFO_PREFERENCE_COOKIES_SYNC_TIME";
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    final SharedPreferences sifo = prefs("SIFO_PREFERENCE_KEY");

    @Before
    public void reset() {
        // Clearing the singleton makes tracker() show only what this test's launch built, or null
        // if none was built.
        MobileAnalytics.Companion.setInstance(null);
        CookieHolder.cookieManager.getCookieStore().removeAll();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    void onboarded() {
        prefs("Onboarding").edit().putBoolean("onboardingVersion2", true).commit();
    }

    MainActivity launch(String action, String url) {
        onboarded();
        return (MainActivity) Screen.launch(new Intent(action, url == null ? null : Uri.parse(url)).setClass(app, MainActivity.class));
    }

    String loads(String action, String url) {
        return shadowOf(launch(action, url).webview).getLastLoadedUrl();
    }

    AnalyticsBackend tracker() {
        return MobileAnalytics.Companion.getInstance();
    }

    @Test
    public void pushLinkOpensItsPathOnHttps() {
        assertEquals(SITE + "/a/b" + INFO, loads("com.garrolix.VIEW_PUSH", "http://www.newspaper.example/a/b?x=1#y"));
    }

    @Test
    public void launchUriPerAction() {
        shadowOf(nm).setNotificationsEnabled(false);
        var events = new ArrayList<SentryEvent>();
        // beforeSend records each event and returns null, which drops it, so events are only
        // collected here.
        Sentry.init(o -> {
            o.setDsn("http://key@localhost:9/1");
            o.setBeforeSend((e, h) -> { events.add(e); return null; });
        });
        // A VIEW link is loaded exactly as given, without INFO, while a push intent with no URL
        // opens the root and reports the message checked below.
        assertEquals(SITE + "/x?y=1", loads(Intent.ACTION_VIEW, SITE + "/x?y=1"));
        assertEquals(SITE + INFO, loads("com.garrolix.VIEW_PUSH", null));
        assertEquals("Push intent with null url!", events.get(0).getMessage().getFormatted());
        assertEquals(SITE + "/nyhetsdygnet" + INFO, loads("com.garrolix.intent.latest_news", null));
        assertEquals(SITE + "/installningar/notiser-android-app" + INFO, loads("com.garrolix.intent.push", null));
    }

    @Test
    public void onboardingComesFirst() {
        // No onboarding flag is stored here, so MainActivity must finish and start
        // OnboardingActivity before any push token is set.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screen.idle();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().filterEquals(new Intent(app, OnboardingActivity.class)));
        assertNull(App.info.pushToken);
    }

    @Test
    public void cachedTokenIsStoredThenPageReloads() {
        // A token already in the firebase_push_token preferences is applied on launch, followed by
        // exactly one page reload.
        prefs("firebase_push_token").edit().putString("token", "t1").commit();
        MainActivity main = launch(null, null);
        assertEquals("t1", App.info.pushToken);
        assertEquals(1, shadowOf(main.webview).getReloadInvocations());
    }

    String token() {
        // Seeding "old" means a null result proves requestToken cleared the token; idle lets the
        // asynchronous token task complete.
        App.info.pushToken = "old";
        PushTokenRegistrar.requestToken(app, new PushSelectionCallback(() -> {}, 0));
        Screen.idle();
        return App.info.pushToken;
    }

    @Test
    public void tokenNeedsEnabledChannel() {
        // The token comes through only while notifications are allowed: a blocked default_channel,
        // a deleted one, or notifications turned off for the app each leave none.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token());
        nm.createNotificationChannel(new NotificationChannel("default_channel", "n", NotificationManager.IMPORTANCE_NONE));
        assertNull(token());
        nm.deleteNotificationChannel("default_channel");
        assertNull(token());
        shadowOf(nm).setNotificationsEnabled(false);
        assertNull(token());
    }

    @Test
    public void recreationRestores() {
        onboarded();
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation must return to this history entry and count as one more resume in the
        // analytics session.
        shadowOf(controller.get().webview).pushEntryToHistory(SITE + "/a");
        int resumed = AnalyticsBackend.Session.INSTANCE.getResumed();
        controller.recreate();
        Screen.idle();
        assertEquals(SITE + "/a", shadowOf(controller.get().webview).getLastLoadedUrl());
        assertEquals(resumed + 1, AnalyticsBackend.Session.INSTANCE.getResumed());
        assertTrue(tracker().getSent().toString().endsWith("&tag=main&panelistOnly=true]"));
    }

    @Test
    public void firstCreationStartsMeasurement() {
        // Without the panel app installed, stored panel values are expected to be wiped, tracking
        // turned on, and one appstart hit sent along with the sifo_config cookie.
        sifo.edit().putString(COOKIES, "c").putLong(TIME, 1).commit();
        launch(null, null);
        assertEquals(List.of("cpid=" + "0".repeat(32) + "&app=Newspaper&tag=appstart&panelistOnly=true"), tracker().getSent());
        assertTrue(tracker().getTracking() && sifo.getAll().isEmpty());
        assertEquals("[sifo_config=\"trackPanelistOnly=true&isWebViewBased=false&sdkVersion=4.1.2&appVersion=9.4.14\";$Path=\"/\";$Domain=\".research-int.se\"]",
                CookieHolder.cookieManager.getCookieStore().getCookies().toString());
    }

    @Test
    public void panelAppSyncsStaleCookies() {
        // With the panel app's package installed, a sync time one day old counts as fresh and
        // tracking starts at once; one 100 days old is stale, so stored values are dropped,
        // tracking waits, and the sync screen is opened for a result.
        PackageInfo ipm = new PackageInfo();
        ipm.packageName = "se.tns_sifo.ipm";
        shadowOf(app.getPackageManager()).installPackage(ipm);
        long now = System.currentTimeMillis();
        sifo.edit().putLong(TIME, now - DAYS.toMillis(1)).commit();
        launch(null, null);
        assertTrue(tracker().getTracking());
        // Drops the first tracker so the second launch builds its own.
        MobileAnalytics.Companion.setInstance(null);
        sifo.edit().putString(COOKIES, "old").putLong(TIME, now - DAYS.toMillis(100)).commit();
        MainActivity main = launch(null, null);
        assertFalse(tracker().getTracking() || sifo.contains(COOKIES) || sifo.contains(TIME));
        Intent sync = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("se.tns-sifo.internetpanelen://sync", sync.getDataString());
        // Cookies returned by the sync screen are stored with a fresh sync time, and tracking
        // starts.
        shadowOf(main).receiveResult(sync, Activity.RESULT_OK, new Intent().putExtra("cookies", "new"));
        assertEquals("new", sifo.getString(COOKIES, null));
        assertTrue(sifo.getLong(TIME, 0) >= now && tracker().getTracking());
    }

    /**
     * Serves the sifo_id and name strings from static fields so each case can feed its own values;
     * they are static because Robolectric, not the test, constructs the activity.
     */
    public static class Ids extends MainActivity {
        static String cpid, name;

        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.sifo_id ? cpid : id == R.string.name ? name : super.getString(id);
                }
            };
        }
    }

    @Test
    public void badIdsMakeNoTracker() {
        String id = "0".repeat(32);
        // Each row holds a cpid, a name and the expected end of the log message: empty cpid, a
        // one-character cpid, empty name, and a 244-character name against a 243-character limit.
        String[][] cases = {{"", "n", "CPID must not be null or empty"}, {"0", "n", "32 characters"},
                {id, "", "Name must not be null or empty"}, {id, "n".repeat(244), "243 characters"}};
        for (String[] c : cases) {
            Ids.cpid = c[0];
            Ids.name = c[1];
            Robolectric.setupActivity(Ids.class);
            // A bad row must leave no tracker; its reason is the second-to-last MobileAppTagging
            // log line.
            assertNull(tracker());
            var logs = ShadowLog.getLogsForTag("MobileAppTagging");
            assertTrue(logs.get(logs.size() - 2).msg.endsWith(c[2]));
        }
    }
}
