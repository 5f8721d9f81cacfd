/*
 * Holds process-wide static flags about advertising, location and reporting, which AdvertIdLoader
 * fills in. It also offers two helpers: one capitalizes a string and one checks location
 * permission.
 */
package advertising;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class AdvertIdState {

    /**
     * The advertising ID, from the override, the cache or the ad ID client
     */
    public static String advertId;

    /**
     * False when the user has limited ad tracking
     */
    public static boolean advertIdEnabled = false;

    public static boolean analyticsEnabled = true;

    public static boolean adTrackingAllowed = true;
    /**
     * Whether location is switched on and permitted
     */
    public static boolean locationAllowed = false;

    public static boolean crashReportingEnabled = true;

    /**
     * When set, location permission is reported as not granted.
     */
    public static boolean locationOverride = false;

    /**
     * Returns "" for null or empty input and returns the input unchanged if it already starts
     * upper-case. Otherwise it upper-cases only the first char, so "news" gives "News".
     */
    public static String capitalize(String capString){
        StringBuffer capBuffer = new StringBuffer();
        if (capString == null || capString.length() == 0) {
            return "";
        }
        char first = capString.charAt(0);
        if(Character.isUpperCase(first)) {
            return capString;
        }else{
            capBuffer.append(Character.toUpperCase(first));
            return capBuffer.toString() + capString.substring(1);
        }
    }

    public static boolean hasLocationPermission(final Context context) {
        // The override wins over any real grant, so setting it makes location count as denied.
        if (AdvertIdState.locationOverride) {
            return false;
        }
        int fineLocationPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either permission is enough, so coarse alone still returns true.
        return fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED || coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

}
