/*
 * Relays web view page events (start, finish, error and link navigation) to a list of
 * WebPageListener objects, calling them in insertion order. The constructor adds its one argument
 * unless it is null; the public list can be extended afterwards. Errors reach listeners without
 * code or url. Navigation is cancelled when any listener asks for it.
 */
package app.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Iterator;

public final class WebPageClient extends WebViewClient {

    public final ArrayList<WebPageListener> listeners = new ArrayList<>();

    public WebPageClient(WebPageListener webPageListener) {
        if (webPageListener != null) {
            this.listeners.add(webPageListener);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onPageFinished();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onPageStarted(url);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            // The error code, description and failing url are dropped; listeners only learn that
            // an error happened.
            it.next().onError();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean override = false;
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            // The non-short-circuit OR still asks every listener after one has returned true, so
            // each can act, for example by opening the link externally.
            override |= it.next().shouldOverride(url);
        }
        return override;
    }
}
