/*
 * Loads the advertising ID and its opt-out flag into the shared static fields of AdvertIdState,
 * and works out whether location may be used. It first seeds the state from values cached in
 * AdvertIdPrefs, then asks AdIdClient for fresh info. A successful answer replaces the state and
 * is written back to the cache. A failure leaves the cached values in place.
 */
package advertising;

import adid.AdIdClient;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

public final class AdvertIdLoader implements Runnable {

    public final Context context;
    public final String advertIdOverride;

    public AdvertIdLoader(Context context) {
        this.context = context;
        this.advertIdOverride = null;
    }

    @Override
    public final void run() {
        // Stays null unless the client call below completes, and that decides at the end between
        // fresh and cached values.
        AdIdClient.AdIdInfo adInfo = null;

        // Overriding ID, if one is set
        if (advertIdOverride != null) {
            AdvertIdState.advertId = advertIdOverride;
        } else {
            // Check if cached
            AdvertIdState.advertId = AdvertIdPrefs.getPrefs(context).getString("GLAdvertIdString", null);
        }
        // With nothing cached the flag defaults to true, so tracking counts as enabled until the
        // client says otherwise.
        AdvertIdState.advertIdEnabled = AdvertIdPrefs.getPrefs(context).getBoolean("GLAdvertIdEnabledBoolean", true);

        // The system's location setting.
        int locationModeFlag = 0;
        // If the setting is missing the flag stays 0, which is LOCATION_MODE_OFF, so location then
        // counts as not allowed.
        try {
            locationModeFlag = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        boolean locationAllowOSSettings = locationModeFlag != Settings.Secure.LOCATION_MODE_OFF;
        AdvertIdState.locationAllowed = locationAllowOSSettings;

        boolean hasLocationPermission = AdvertIdState.hasLocationPermission(context);
        // Location needs both the system switch and a granted fine or coarse permission; for
        // example, mode on but no permission gives false.
        AdvertIdState.locationAllowed = locationAllowOSSettings && hasLocationPermission;

        try {
            AdIdClient client = new AdIdClient(context.getApplicationContext());
            AdIdClient.AdIdInfo info;
            try {
                // Elapsed time comes from the monotonic clock, so wall-clock changes cannot skew
                // the logged duration.
                long start = SystemClock.elapsedRealtime();
                client.start();
                info = client.getInfo();
                AdIdClient.logResult(info, SystemClock.elapsedRealtime() - start, null);
            } catch (Throwable t) {
                // Failures are logged with -1 as the duration and then rethrown; the outer catch
                // swallows Exceptions, but Errors still leave run.
                AdIdClient.logResult(null, -1L, t);
                throw t;
            } finally {
                // finish runs whether or not getInfo succeeded.
                client.finish();
            }
            adInfo = info;
        } catch (Exception e) {
            // Keep the cached values
        }

        // Only a successful client answer replaces the state; limitTracking true, for example,
        // ends as advertIdEnabled false and is cached that way.
        if (adInfo != null) {
            // Override ID if set
            if (advertIdOverride != null) {
                AdvertIdState.advertId = advertIdOverride;
            } else {
                AdvertIdState.advertId = adInfo.id;
            }
            // Opt-out flag from the ad ID info
            AdvertIdState.advertIdEnabled = !adInfo.limitTracking;

            // Cache to local shared preferences
            final String gpsAdvertIdString = AdvertIdState.advertId;
            // Persisting means the next run starts from this ID and flag even if its own client
            // call then fails.
            AdvertIdPrefs.getPrefs(context)
                    .edit()
                    .putString("GLAdvertIdString", gpsAdvertIdString)
                    .apply();
            final boolean gpsAdvertIdEnabled = AdvertIdState.advertIdEnabled;
            AdvertIdPrefs.getPrefs(context)
                    .edit()
                    .putBoolean("GLAdvertIdEnabledBoolean", gpsAdvertIdEnabled)
                    .apply();
        } else {
            // Override ID if set
            if (advertIdOverride != null) {
                AdvertIdState.advertId = advertIdOverride;
            }
        }
    }
}
