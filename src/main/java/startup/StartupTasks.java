/*
 * Starts the loader on a new thread named "AdvertIdLoader" and returns at once; the tests wait for
 * threads by that name.
 */
package startup;

import android.content.Context;

import advertising.AdvertIdLoader;

import executor.NamedThreadFactory;

public final class StartupTasks {

    /**
     * Loads the advertising ID in the background.
     */
    public static void run(Context context) {
        new NamedThreadFactory("AdvertIdLoader").newThread(new AdvertIdLoader(context)).start();
    }
}
