/*
 * Sets up process-wide state when the application starts. onCreate picks a browser provider for
 * trusted web activities and tags it in Sentry. It stores the resulting push mode and provider in
 * the static info field, which push notifications and the settings page later serialize into URL
 * fragments. On devices of the brand checked below whose default web link handler is another
 * package, the mode is forced to 2. Sentry, the startup tasks and push support are then
 * initialized, and any exception is reported instead of ending startup.
 */
package com.garrolix;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import browsers.BrowserRules;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import launcher.LauncherLookup;

import org.json.JSONObject;

import pushsupport.PushSupport;

import startup.StartupTasks;

import twa.Providers;

public class App extends Application {

    /**
     * Push state passed to web pages; toString yields JSON with os, app version, the lower-cased
     * mode name and, once set, the push token.
     */
    public static final class PushInfo {
        public int mode;
        public String pushToken;
        public final Providers.Provider twaProvider;

        public PushInfo(int mode, Providers.Provider twaProvider) {
            this.mode = mode;
            this.twaProvider = twaProvider;
        }
        @Override
        public final String toString() {
            try {
                JSONObject result = new JSONObject();
                result.put("os", "android");
                result.put("appVersion", "9.4.14");
                result.put("mode", PushModes.nameOf(mode).toLowerCase());
                if (pushToken != null) {
                    result.put("pushToken", pushToken);
                }
                return result.toString();
            } catch (Exception exception) {
                Sentry.captureException(exception);
            }
            // Reached only when building the JSON failed, so callers get an empty fragment instead
            // of an exception.
            return "";
        }
    }
    public static PushInfo info;

    @Override
    public final void onCreate() {
        super.onCreate();

        // TWA detection
        PackageManager pm = getPackageManager();
        LauncherLookup.Result launcherInfo = LauncherLookup.find(pm);
        Providers.Provider launcher = null;
        if (launcherInfo.status == 0) {
            launcher = new Providers.Provider(launcherInfo.packageName, Providers.versionOf(pm, launcherInfo.packageName));
        }
        Providers.Provider chrome = null;
        {
            final String pkg = "com.android.chrome";
            // The package is considered only when versionOf gives something other than "unknown"
            // and BrowserRules does not reject it.
            String version = Providers.versionOf(pm, pkg);
            if (!version.equals("unknown")) {
                var provider = new Providers.Provider(pkg, version);
                if (!BrowserRules.isUnsupported(provider)) {
                    chrome = provider;
                }
            }
        }
        if (launcher != null) {
            if (!launcher.name.equals("com.android.chrome")) {
                try {
                    Integer.parseInt(launcher.version.split("\\.")[0]);
                } catch (Exception ignored) {}
            }
        }

        var bestLauncher = chrome;

        if (bestLauncher != null) {
            Sentry.setTag("twa.providerName", bestLauncher.name);
            Sentry.setTag("twa.providerVersion", bestLauncher.version);
        }

        // With no usable provider bestLauncher is null here, and the mode then follows whatever
        // isUnsupported returns for null.
        int mode = BrowserRules.isUnsupported(bestLauncher) ? 2 : 1;
        info = new PushInfo(mode, bestLauncher);

        // On OnePlus devices, mark TWA as blocked unless Chrome handles web links.
        if ("OnePlus".equals(Build.BRAND)) {
            String activePackage = null;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
                // Any failure, such as no activity resolving the link, leaves activePackage null,
                // and that also counts as a different package.
                var activity = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                activePackage = activity.activityInfo.packageName;
            } catch (Exception ignored) {}
            if (!"com.android.chrome".equals(activePackage)) {
                Sentry.setTag("twa.blocked", "OnePlus");
                info.mode = 2;
            }
        }

        // Initialize Sentry
        try {
            SentryAndroid.init(getApplicationContext());
            Sentry.setTag("flavor", "newspaperProd");

            StartupTasks.run(getApplicationContext());
            PushSupport.init(getApplicationContext());

        } catch (Exception e) {
            Sentry.captureException(e);
        }

    }
}
