/*
 * Stores a received push token in the shared App.info and then runs the completion callback, in
 * that order so the callback can read the new token.
 */
package app.web;

import com.garrolix.App;
import com.garrolix.push.PushTokenRegistrar;

public final class PushSelectionCallback implements PushTokenRegistrar.TokenCallback {

    public final int selector;

    public final Runnable onDone;

    /**
     * onDone is run on every token delivery, so it should tolerate repeated calls.
     */
    public PushSelectionCallback(Runnable onDone, int selector) {
        this.selector = selector;
        this.onDone = onDone;
    }

    @Override
    public void onToken(String token) {

        switch (selector) {
            case 0: {
                App.info.pushToken = token;
                onDone.run();
                break;
            }
            default: {
                App.info.pushToken = token;
                onDone.run();
                break;
            }
        }
    }
}
