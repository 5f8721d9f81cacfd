// Stand-in for the advertising-ID client of the platform's ad services, which can't be had here.
// The ID is made once and kept on the device; the limit-tracking flag is read from the same store.
package adid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public final class AdIdClient {

    /** False stands for a device without the ad-ID service: start() then fails. */
    public static boolean available = true;

    public static final class AdIdInfo {

        public final String id;

        public final boolean limitTracking;

        public AdIdInfo(String id, boolean limitTracking) {
            this.id = id;
            this.limitTracking = limitTracking;
        }
    }

    public final Context context;

    public SharedPreferences store;

    public AdIdClient(Context context) {
        this.context = context;
    }

    public void start() throws IOException {
        if (!available) {
            throw new IOException("The advertising ID service is not available");
        }
        store = context.getSharedPreferences("adid", Context.MODE_PRIVATE);
    }

    public AdIdInfo getInfo() {
        String id = store.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("id", id).apply();
        }
        return new AdIdInfo(id, store.getBoolean("limitTracking", false));
    }

    public void finish() {
        store = null;
    }

    public static void logResult(AdIdInfo info, long elapsedMillis, Throwable error) {
        if (error != null) {
            Log.w("AdIdClient", "No advertising ID", error);
        } else {
            Log.d("AdIdClient", "Advertising ID read in " + elapsedMillis + " ms");
        }
    }
}
