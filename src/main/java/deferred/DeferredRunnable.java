/*
 * Captures the activity and provider so the request can run later on whichever thread calls run;
 * run only hands both to the static PushSettingsActivity.callSuperRequest.
 */
package deferred;

import com.garrolix.push.PushSettingsActivity;

import twa.Providers;

/**
 * Continues PushSettingsActivity's request in the base activity once the push token is known.
 */
public final class DeferredRunnable implements Runnable {

    public final PushSettingsActivity activity;

    public final Providers.Provider provider;

    public DeferredRunnable(PushSettingsActivity activity, Providers.Provider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    @Override
    public final void run() {
        PushSettingsActivity.callSuperRequest(activity, provider);
    }
}
