/*
 * Converts the web view's integer progress percentage into a fraction and forwards it to each
 * registered listener in order.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;

public final class WebProgressClient extends WebChromeClient {

    public final ArrayList<WebPageListener> listeners = new ArrayList<>();

    public WebProgressClient(WebPageListener webPageListener) {
        if (webPageListener != null) {
            listeners.add(webPageListener);
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // Float division keeps the fraction, so 80 becomes 0.8f; integer division would give 0 for
        // every value under 100.
        float progress = newProgress / 100.0f;
        Iterator<WebPageListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onProgress(progress);
        }
    }
}
