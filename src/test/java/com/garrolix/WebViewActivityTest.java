/*
 * Tests WebViewActivity and its NewsWebFragment: the URL shown after start, recreation and new
 * intents, back navigation, web settings, spinner and error handling, and which links stay in the
 * web view. launch opens page A and idles so the first load has run; bare hosts a fragment with no
 * url argument in a plain activity under a chosen connectivity state. Page events are driven by
 * calling the clients the fragment registered, as the shadow web view loads nothing itself.
 */
package com.garrolix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.*;
import android.view.View;
import android.webkit.*;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import app.web.NewsWebFragment;
import mobi.mobiletech.apps.android.sydsvenskan.R;
import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    static final String A = "https://www.newspaper.example/a", B = "https://www.newspaper.example/b", HOME = "https://www.newspaper.example";
    final Application app = RuntimeEnvironment.getApplication();

    ActivityController<WebViewActivity> launch() {
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(A)).setClass(app, WebViewActivity.class)).setup();
        Screen.idle();
        return c;
    }

    static ShadowWebView web(WebViewActivity a) {
        return shadowOf(a.webFragment.webView);
    }

    NewsWebFragment bare(boolean connected) {
        // A null network info makes the device look offline to the fragment.
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED) : null);
        NewsWebFragment f = new NewsWebFragment();
        // commitNow attaches the fragment synchronously, so its views exist when bare returns.
        Robolectric.setupActivity(Activity.class).getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void showsIntentUrlAndSavedUrlAfterRecreation() {
        ActivityController<WebViewActivity> c = launch();
        WebViewActivity a = c.get();
        assertEquals(A, a.webFragment.getArguments().getString("url"));
        assertEquals(A, web(a).getLastLoadedUrl());
        a.webFragment.webView.loadUrl(B);
        // B was loaded before recreation, so B must be restored instead of the intent's A, and the
        // container must hold a single fragment view.
        a = c.recreate().get();
        Screen.idle();
        assertEquals(B, web(a).getLastLoadedUrl());
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.main_fragment)).getChildCount());
    }

    @Test
    public void backGoesBackInHistoryThenLeaves() {
        WebViewActivity a = launch().get();
        // With two history entries the first back press goes back once; the second has nothing
        // left and finishes the activity.
        web(a).pushEntryToHistory(A);
        web(a).pushEntryToHistory(B);
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void newIntentLoadsItsUrlOrReloadsAndClearsHistory() {
        ActivityController<WebViewActivity> c = launch();
        // A new intent with a URL loads it and clears history; one without data brings back A, the
        // URL the activity started with.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(B)));
        assertEquals(B, web(c.get()).getLastLoadedUrl());
        assertTrue(web(c.get()).wasClearHistoryCalled());
        c.newIntent(new Intent());
        assertEquals(A, web(c.get()).getLastLoadedUrl());
    }

    @Test
    public void fragmentLoadsArgumentElseHomeWithSettings() {
        WebSettings s = launch().get().webFragment.webView.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled());
        assertTrue(s.getUserAgentString().endsWith(" com.example.newsreader/9.4.14"));
        // Without a url argument the fragment loads the site home when online.
        assertEquals(HOME, shadowOf(bare(true).webView).getLastLoadedUrl());
    }

    @Test
    public void pageStartShowsSpinnerFinishOrProgressHidesItUnfinishedReloads() {
        NewsWebFragment f = launch().get().webFragment;
        WebView w = f.webView;
        WebViewClient client = shadowOf(w).getWebViewClient();
        f.errorContainer.setVisibility(View.VISIBLE);
        // Starting A, the page already loaded, leaves the spinner hidden; starting B shows it and
        // hides the error panel.
        client.onPageStarted(w, A, null);
        assertEquals(View.GONE, f.progressView.getVisibility());
        client.onPageStarted(w, B, null);
        assertEquals(View.VISIBLE, f.progressView.getVisibility());
        assertEquals(View.GONE, f.errorContainer.getVisibility());
        // Progress 75 keeps the spinner, while 76 hides it and ends a pull-to-refresh.
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 75);
        assertEquals(View.VISIBLE, f.progressView.getVisibility());
        f.refreshLayout.setRefreshing(true);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 76);
        assertEquals(View.GONE, f.progressView.getVisibility());
        assertFalse(f.refreshLayout.isRefreshing());
        w.loadUrl(B);
        client.onPageStarted(w, A, null);
        // Once the page finishes, no reload follows even after 30 seconds.
        client.onPageFinished(w, A);
        assertEquals(View.GONE, f.progressView.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(B, shadowOf(w).getLastLoadedUrl());
        // A page that only started is reloaded after exactly 30 seconds: at 29 nothing happens, at
        // 30 A loads.
        client.onPageStarted(w, A, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(B, shadowOf(w).getLastLoadedUrl());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(A, shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsMessageByNetworkAndRetryOrRefreshLoadsAgain() {
        // Runs online and offline, each with a fresh fragment.
        for (boolean connected : new boolean[] {true, false}) {
            NewsWebFragment f = bare(connected);
            WebViewClient client = shadowOf(f.webView).getWebViewClient();
            // An error and then the page finishing swap the page for about:blank and show the
            // panel, with a message chosen by connectivity.
            client.onReceivedError(f.webView, -2, "", A);
            client.onPageFinished(f.webView, A);
            assertEquals("about:blank", shadowOf(f.webView).getLastLoadedUrl());
            assertEquals(View.VISIBLE, f.errorContainer.getVisibility());
            assertEquals(app.getString(connected ? R.string.no_content : R.string.no_network), f.messageView.getText().toString());
            // Retry hides the panel and loads home; a refresh after a later error does the same
            // once its load finishes.
            f.getView().findViewById(R.id.retry).performClick();
            assertEquals(View.GONE, f.errorContainer.getVisibility());
            assertEquals(HOME, shadowOf(f.webView).getLastLoadedUrl());
            client.onReceivedError(f.webView, -2, "", A);
            client.onPageFinished(f.webView, A);
            f.onRefresh();
            client.onPageFinished(f.webView, A);
            assertEquals(View.GONE, f.errorContainer.getVisibility());
        }
    }

    @Test
    public void allowedHostStaysOthersOpenOutsideOrInViewWithoutHandler() {
        WebView w = launch().get().webFragment.webView;
        WebViewClient client = shadowOf(w).getWebViewClient();
        String other = "https://other.example/x";
        // Same-host links stay in the web view; other hosts go to an ACTION_VIEW intent, but with
        // activity checks on nothing resolves it, so the link stays.
        assertFalse(client.shouldOverrideUrlLoading(w, B));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(w, other));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + other, sent.getAction() + sent.getDataString());
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(w, other));
    }
}
