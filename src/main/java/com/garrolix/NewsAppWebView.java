/*
 * Adds only the context-and-attributes constructor that layout inflation calls, passing both
 * straight to WebView.
 */
package com.garrolix;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of layout fragment_main.
 */
public class NewsAppWebView extends WebView {

    public NewsAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
