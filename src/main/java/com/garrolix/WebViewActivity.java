/*
 * Shows one URL in a NewsWebFragment. The URL comes from the launch intent or, after recreation,
 * from the "url" saved by onSaveInstanceState. Later intents reuse the same fragment and its
 * WebView. Back walks the WebView history before leaving the activity.
 */
package com.garrolix;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import mobi.mobiletech.apps.android.sydsvenskan.R;

import app.web.BaseActivity;
import app.web.NewsWebFragment;

/**
 * Hosts a web fragment that shows the intent's URL.
 *
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Created in onCreate; the other callbacks reach its webView through it, so they rely on
     * onCreate having run first.
     */
    public NewsWebFragment webFragment;

    @Override
    public final void onBackPressed() {
        // See if webview can go back first
        if (webFragment.webView.canGoBack()) {
            webFragment.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Uri url = getIntent().getData();
        // A saved URL wins over the intent data, so recreation reopens the page the user was on
        // and not the first link.
        if (savedInstanceState != null) {
            String urlString = savedInstanceState.getString("url");
            if (urlString != null) {
                url = Uri.parse(urlString);
            }
        }

        // Create fragment that displays a WebView
        webFragment = new NewsWebFragment();
        {
            Bundle bundle = new Bundle();
            bundle.putString("url", url.toString());
            webFragment.setArguments(bundle);
        }

        // Load fragment into contentView
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.main_fragment, webFragment);
        // Allows the commit even after the activity state has been saved, at the cost of losing
        // the transaction if the system restores from that state.
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        final String url = data != null ? data.toString() : null;
        if (url != null) {
            webFragment.webView.loadUrl(url);
        } else {
            // An intent without data reloads the current page instead of navigating.
            webFragment.onRefresh();
        }
        webFragment.webView.clearHistory();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        WebView webView = webFragment.webView;
        // Stores null when there is no WebView yet, and onCreate then falls back to the intent
        // data.
        outState.putString("url", webView != null ? webView.getUrl() : null);
        super.onSaveInstanceState(outState);
    }
}
