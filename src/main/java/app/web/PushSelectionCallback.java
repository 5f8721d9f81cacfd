package app.web;

import com.garrolix.App;
import com.garrolix.push.PushTokenRegistrar;

/**
 * Receives the selected push token and stores it app-wide before signalling completion.
 */
public final class PushSelectionCallback implements PushTokenRegistrar.TokenCallback {

    public final int selector;

    public final Runnable onDone;

    public PushSelectionCallback(Runnable onDone, int selector) {
        this.selector = selector;
        this.onDone = onDone;
    }

    @Override
    public void onSelected(String token) {

        // Every selector value stores the token first, so onDone always sees the new token.
        switch (selector) {
            case 0: {
                App.instance.pushToken = token;
                onDone.run();
                break;
            }
            default: {
                App.instance.pushToken = token;
                onDone.run();
                break;
            }
        }
    }
}
