/*
 * Describes a browser by package name and installed version. versionOf reads the version from the
 * package manager and gives "unknown" for a package that is not installed, which BrowserRules
 * treats as unsupported because its major part is not a number.
 */
package twa;

import android.content.pm.PackageManager;

/**
 * Browsers that can show a Trusted Web Activity.
 */
public final class Providers {

    public static final class Provider {

        public final String name;

        public final String version;

        public Provider(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    /**
     * The installed versionName of the package, or "unknown".
     */
    public static String versionOf(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
