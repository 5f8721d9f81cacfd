/*
 * Shows a news site in a web view with pull-to-refresh, a progress indicator and an error panel
 * with a retry button. onCreateView wires the views and two client objects that forward web view
 * callbacks to this fragment's listener methods, then starts the first load. The flag loadFailed
 * links the callbacks: an error sets it, onPageFinished reads it to choose the panel and message,
 * and each refresh clears it. Links to hosts outside an allowed list are handed to an external
 * activity.
 */
package app.web;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolix.NewsAppWebView;

import java.util.Arrays;
import java.util.List;

import app.config.AllowedHosts;
import mobi.mobiletech.apps.android.sydsvenskan.R;

public final class NewsWebFragment extends Fragment implements WebPageListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public String homeUrl;

    public WebProgressClient progressListener;

    public WebPageClient pageListener;

    public List<String> allowedHosts;
    public NewsAppWebView webView;
    public View progressView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout errorContainer;
    public TextView messageView;
    public NetworkInfo networkInfo;
    public boolean loadFailed = false;

    public final Handler handler = new Handler();

    // Posted with a delay when a page starts loading, removed when it finishes
    public final ReloadTask reloadTask = new ReloadTask(this);

    /**
     * Appended to the web view's default user agent in onCreateView; the leading space separates
     * it from the default string.
     */
    public static final String USER_AGENT_SUFFIX = String.format(" %s/%s", "com.example.newsreader", "9.4.14");

    @Override
    public final void onError() {
        loadFailed = true;
    }

    @Override
    public final void onPageStarted(String url) {
        // Does nothing while the web view reports no url or when the new url equals the current
        // one, so those starts neither show the spinner nor arm the reload task.
        if (webView.getUrl() != null && !webView.getUrl().equals(url)) {
            progressView.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            // The reload task runs after 30 seconds unless onPageFinished or onDetach removes it
            // first.
            handler.postDelayed(reloadTask, 30000L);
        }
    }

    @Override
    public final void onPageFinished() {
        progressView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        handler.removeCallbacks(reloadTask);

        if (!loadFailed) {
            errorContainer.setVisibility(View.GONE);
        } else {
            // Loading about:blank hides the failed page; that load also ends in this branch
            // because loadFailed stays set, and the url check stops it from loading blank again
            // endlessly.
            if (webView.getUrl() != null && !webView.getUrl().equals("about:blank")) {
                webView.loadUrl("about:blank");
            }

            errorContainer.setVisibility(View.VISIBLE);

            // networkInfo is read once in onCreateView, so the message reflects connectivity at
            // creation time, not at the failure.
            if (networkInfo != null && networkInfo.isConnected()) {
                messageView.setText(R.string.no_content);
                progressView.setVisibility(View.GONE);
            } else {
                messageView.setText(R.string.no_network);
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onProgress(float progress) {
        // Progress arrives as a fraction, so a web view report of 80 percent (0.8) already hides
        // the spinner before the page finishes.
        if (progress > 0.75f) {
            progressView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final boolean shouldOverride(String url) {
        // Uri.EMPTY marks a null url and is compared by identity below.
        Uri uri = Uri.EMPTY;
        if (url != null) {
            uri = Uri.parse(url);
            if (uri.getScheme() == null) {
                uri = Uri.parse("http://".concat(url));
            }
        }
        if (uri != Uri.EMPTY) {
            // Links to hosts outside the allowed list are opened externally
            boolean allowed = false;
            for (int i = 0; i < allowedHosts.size(); i++) {
                if (uri.getAuthority() != null) {
                    allowed |= uri.getAuthority().equals(allowedHosts.get(i));
                }
            }
            if (!allowed) {
                // Returning true stops the web view from loading the link; when no activity can
                // open it, the method falls through to false and the web view loads it itself.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                } catch (ActivityNotFoundException e) {
                    Log.d("NewsWebFragment", "No activity found that can handle the link");
                }
            }
        }
        return false;
    }

    @Override
    public final void onRefresh() {
        String url;
        loadFailed = false;
        // A "url" argument takes precedence over homeUrl.
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
        } else {
            url = null;
        }
        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(homeUrl);
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the retry button registers this listener, so any click means a retry.
        progressView.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        onRefresh();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NewsAppWebView newsAppWebView;
        View view = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        homeUrl = "https://www.newspaper.example";
        progressListener = new WebProgressClient(this);
        pageListener = new WebPageClient(this);
        allowedHosts = Arrays.asList(AllowedHosts.HOSTS);
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        messageView = view.findViewById(R.id.message);
        messageView.setText(null);
        progressView = view.findViewById(R.id.progress);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        errorContainer = view.findViewById(R.id.error_container);
        view.findViewById(R.id.retry).setOnClickListener(this);
        newsAppWebView = view.findViewById(R.id.web);
        newsAppWebView.setWebChromeClient(progressListener);
        newsAppWebView.setWebViewClient(pageListener);
        // This setting is global to the process and is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings settings = newsAppWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUserAgentString(settings.getUserAgentString().concat(USER_AGENT_SUFFIX));
        // Must be set before onRefresh, which dereferences webView, as do the page callbacks.
        webView = newsAppWebView;

        onRefresh();
        return view;
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops a pending reload so it cannot run after the fragment leaves its activity.
        handler.removeCallbacks(reloadTask);
    }
}
