/*
 * Lazily opens one private SharedPreferences file and gives the same instance to every caller.
 */
package advertising;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdvertIdPrefs {
    // Primary prefs
    public static SharedPreferences prefs;
    public static SharedPreferences secondaryPrefs;

    /**
     * Synchronized so concurrent first calls open the file once; the context is used only on that
     * first call.
     */
    public static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.glimr.sdk.v5", Context.MODE_PRIVATE);
        }

        return prefs;
    }
}
