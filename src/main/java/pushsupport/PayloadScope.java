/*
 * Serves as a Sentry scope callback: run first attaches the payload, turned into one string, as an
 * extra, then captures the message, so the extra is in place before the capture. String.valueOf
 * turns a null map into the text "null".
 */
package pushsupport;

import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;

import java.util.Map;

/**
 * Reports a push message that has no path, with its payload.
 */
public final class PayloadScope implements ScopeCallback {

    public final Map<String, String> payload;

    public PayloadScope(Map<String, String> payload) {
        this.payload = payload;
    }

    @Override
    public void run(IScope scope) {
        scope.setExtra("payload", String.valueOf(payload));
        Sentry.captureMessage("Push message without path");
    }
}
