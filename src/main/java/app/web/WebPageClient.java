package app.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fans WebView page events out to every registered listener; a null constructor argument registers
 * nothing.
 */
public final class WebPageClient extends WebViewClient {

    public final ArrayList<WebPageListener> listeners = new ArrayList<>();

    public WebPageClient(WebPageListener webPageListener) {
        if (webPageListener != null) {
            this.listeners.add(webPageListener);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onPageFinished();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onPageStarted(str);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onError();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The load is overridden if any listener returns true. The non-short-circuiting |= still
        // calls every listener, even after one has claimed the URL.
        boolean z = false;
        Iterator<WebPageListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            z |= it.next().shouldOverride(str);
        }
        return z;
    }
}
