/*
 * Wraps the saved bundle so startApp can tell a restored creation from a fresh one by null.
 */
package base;

import android.os.Bundle;

public final class LaunchState {

    /**
     * The state an activity is created from.
     */
    public static final class Saved {

        public final Bundle bundle;

        public Saved(Bundle bundle) {
            this.bundle = bundle;
        }
    }
}
