/*
 * Robolectric tests for advertising-ID loading: which source wins, what gets cached, when location
 * is allowed, and capitalize. Results land in static AdvertIdState fields and loaders may run on
 * background threads, so each test first waits for those threads and then resets the statics; the
 * client source is switched back on after each test.
 */
package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adid.AdIdClient;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertIdLoaderTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences cache = app.getSharedPreferences("com.glimr.sdk.v5", Context.MODE_PRIVATE);

    /**
     * Joins every live thread of that name for at most 10 seconds each, so a loader started by
     * app.onCreate cannot write state after a reset or during an assertion.
     */
    static void awaitLoaders() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("AdvertIdLoader")) t.join(10000);
        }
    }

    @Before
    public void reset() throws Exception {
        awaitLoaders();
        AdvertIdPrefs.prefs = null;
        AdvertIdState.advertId = null;
        AdvertIdState.advertIdEnabled = false;
        AdvertIdState.locationOverride = false;
    }

    @After
    public void restore() {
        AdIdClient.available = true;
    }

    @Test
    public void appStartLoadsTheIdOrKeepsTheCachedOne() throws Exception {
        // On a first start the client supplies an ID, which ends up enabled and copied into the
        // cache.
        app.onCreate();
        awaitLoaders();
        assertNotNull(AdvertIdState.advertId);
        assertTrue(AdvertIdState.advertIdEnabled);
        assertEquals(AdvertIdState.advertId, cache.getString("GLAdvertIdString", null));

        // commit writes synchronously so the seeds are in place; with the client off, the loader
        // then keeps the cached ID and its false flag.
        cache.edit().putString("GLAdvertIdString", "cached").putBoolean("GLAdvertIdEnabledBoolean", false).commit();
        AdIdClient.available = false;
        app.onCreate();
        awaitLoaders();
        assertEquals("cached", AdvertIdState.advertId);
        assertFalse(AdvertIdState.advertIdEnabled);
    }

    @Test
    public void clientWinsOverCacheAndOverrideOverBoth() throws Exception {
        cache.edit().putString("GLAdvertIdString", "cached").commit();
        // Seeding "adid" with an ID and limitTracking true is expected to give that ID with
        // advertIdEnabled false, written back into the cache over the older value.
        app.getSharedPreferences("adid", Context.MODE_PRIVATE).edit().putString("id", "client").putBoolean("limitTracking", true).commit();
        new AdvertIdLoader(app).run();
        assertEquals("client", AdvertIdState.advertId);
        assertFalse(AdvertIdState.advertIdEnabled);
        assertEquals("client", cache.getString("GLAdvertIdString", null));
        assertFalse(cache.getBoolean("GLAdvertIdEnabledBoolean", true));

        // An override set on the loader wins over the client and still applies once the client is
        // switched off.
        AdvertIdLoader loader = new AdvertIdLoader(app);
        Field override = AdvertIdLoader.class.getField("advertIdOverride");
        override.setAccessible(true);
        override.set(loader, "override");
        loader.run();
        assertEquals("override", AdvertIdState.advertId);
        AdIdClient.available = false;
        loader.run();
        assertEquals("override", AdvertIdState.advertId);
    }

    boolean located(int mode) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
        new AdvertIdLoader(app).run();
        return AdvertIdState.locationAllowed;
    }

    @Test
    public void locationNeedsSettingAndPermissionAndNoOverride() {
        // Mode 3 without a location permission is not enough; coarse or fine permission with mode
        // 3 allows it, mode 0 does not, and locationOverride blocks it regardless.
        assertFalse(located(3));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(located(3));
        assertFalse(located(0));
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(located(3));
        AdvertIdState.locationOverride = true;
        assertFalse(located(3));
    }

    @Test
    public void capitalize() {
        // capitalize upper-cases only the first character and maps both null and empty text to
        // empty text.
        assertEquals("Abc", AdvertIdState.capitalize("abc"));
        assertEquals("ABc", AdvertIdState.capitalize("ABc"));
        assertEquals("", AdvertIdState.capitalize(null));
        assertEquals("", AdvertIdState.capitalize(""));
    }
}
