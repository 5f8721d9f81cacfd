/*
 * Builds a view intent for getSettingsUrl() aimed at the provider's package, marks it as a Trusted
 * Web Activity launch, starts it and finishes; onCreate does this at once with App.info's
 * provider.
 */
package twa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garrolix.App;

/**
 * Opens getSettingsUrl() as a Trusted Web Activity in App.info's provider, then finishes.
 */
public abstract class TwaBaseActivity extends Activity {

    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public static final String EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY =
            "android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY";

    public abstract Uri getSettingsUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNotificationPermission(App.info.twaProvider);
    }

    public void requestNotificationPermission(Providers.Provider provider) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getSettingsUrl());
        intent.setPackage(provider.name);
        Bundle session = new Bundle();
        // The session key with a null binder makes the browser treat the intent as a custom tab
        // even without a bound session; it goes through a Bundle, whose putBinder accepts the
        // binder value.
        session.putBinder(EXTRA_SESSION, null);
        intent.putExtras(session);
        intent.putExtra(EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY, true);
        startActivity(intent);
        finish();
    }
}
