/*
 * Puts a new web view in as the whole content and stores its state alongside the activity's, so a
 * recreated activity gets its page history back. onCreate ends in startApp on both paths, and
 * subclasses can override it to add work.
 */
package base;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

/**
 * Shows a web view that loads launchUri() on a first creation and is restored from saved state.
 */
public abstract class BaseActivity extends ComponentActivity {

    public WebView webview;

    public abstract Uri launchUri();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(this);
        setContentView(webview);
        // A null bundle means a fresh start: load launchUri and give startApp no state, so nothing
        // is restored.
        if (savedInstanceState == null) {
            webview.loadUrl(launchUri().toString());
            startApp(null);
        } else {
            startApp(new LaunchState.Saved(savedInstanceState));
        }
    }

    public void startApp(LaunchState.Saved state) {
        if (state != null) {
            webview.restoreState(state.bundle);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webview.saveState(outState);
    }
}
