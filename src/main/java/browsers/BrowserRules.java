/*
 * Decides from a table of minimum major versions per package whether a browser cannot host a
 * Trusted Web Activity.
 */
package browsers;

import java.util.HashMap;

import twa.Providers;

/**
 * The lowest major version of each browser that runs a Trusted Web Activity.
 */
public final class BrowserRules {

    public static final HashMap<String, Integer> rules = new HashMap<>();

    static {
        rules.put("com.android.chrome", 72);
    }

    public static boolean isUnsupported(Providers.Provider provider) {
        // A null provider or a package missing from the table counts as unsupported.
        if (provider == null || !rules.containsKey(provider.name)) {
            return true;
        }
        try {
            // Only the text before the first dot counts: "71.0.3578.99" gives 71, below 72, so
            // unsupported; a non-numeric major part also counts as unsupported.
            return Integer.parseInt(provider.version.split("\\.")[0]) < rules.get(provider.name);
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
