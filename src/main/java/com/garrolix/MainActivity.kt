/*
 * Entry activity that picks the start URL, gates startup on onboarding, and sets up mobile
 * analytics before the base activity's own creation. launchUri turns the incoming intent into the
 * page to load, either a site link, a push link or the start page, and appends the android=1 query
 * and App.info fragment to the URLs it builds. startApp sends users who have not finished
 * onboarding away, and otherwise requests a push token whose callback either reloads the web view
 * or sends a tracking tag and defers to the base startApp. onCreate validates the tracker
 * settings, stores a config cookie, and creates or resumes the shared analytics instance.
 */
package com.garrolix

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.web.PushSelectionCallback
import analytics.TwaInfo
import analytics.AnalyticsBackend
import analytics.TrackingStarter
import analytics.InitTask
import analytics.MobileAnalytics
import analytics.CookieHolder
import analytics.SyncResultCallback
import com.garrolix.onboarding.OnboardingActivity
import com.garrolix.push.PushTokenRegistrar
import io.sentry.Sentry
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit
import mobi.mobiletech.apps.android.sydsvenskan.R
import se.kantarsifo.mobileanalytics.framework.ActivityResultImpl
import base.BaseActivity
import base.LaunchState
import cookies.CookieFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public open class MainActivity : BaseActivity() {
  public final override fun onBackPressed() {
    super.onBackPressed()
    Sentry.addBreadcrumb("Back pressed")
  }

  public final override fun launchUri(): Uri? {
    val isView = Intent.ACTION_VIEW == intent.action
    val isSiteLink = intent.data != null && "www.newspaper.example" == intent.data!!.host
    if (isView && isSiteLink) {
      // A VIEW link to the site is opened as it is
      return intent.data
    }

    val isPushResult = "com.garrolix.VIEW_PUSH" == intent.action
    var isPushLink = false

    if (isPushResult) {
      val pushUri = intent.data
      if (pushUri == null) {
        // A push with no URI is only reported, and then falls through to the start page.
        Sentry.captureMessage("Push intent with null url!")
      } else {
        isPushLink = pushUri.host == "www.newspaper.example"
      }
    }

    if (isPushLink) {
      // Only the path is carried over, still encoded, so the incoming query and fragment are
      // dropped.
      val encodedPath = intent.data?.encodedPath
      val localUri = Uri.Builder()
      localUri.scheme("https")
      localUri.authority("www.newspaper.example")
      localUri.encodedPath(encodedPath)
      localUri.appendQueryParameter("android", "1")
      return Uri.parse(localUri.build().toString() + "#" + App.info.toString())
    }
    // Open start page
    var urlPath: String? = null
    if (intent.action != null) {
      // Unknown or missing actions leave urlPath null, which gives the site root.
      when (intent.action) {
        "com.garrolix.intent.latest_news" -> urlPath = "nyhetsdygnet"
        "com.garrolix.intent.push" -> urlPath = "installningar/notiser-android-app"
        else -> Unit
      }
    }

    val localUri = Uri.Builder()
    localUri.scheme("https")
    localUri.authority("www.newspaper.example")

    if (urlPath != null) {
      localUri.encodedPath(urlPath)
    }
    localUri.appendQueryParameter("android", "1")
    return Uri.parse(localUri.build().toString() + "#" + App.info.toString())
  }

  public final override fun startApp(state: LaunchState.Saved?) {
    val firstTime = state == null

    // A missing flag counts as false, so a fresh install always goes to onboarding and this
    // activity finishes.
    if (!getSharedPreferences("Onboarding", Context.MODE_PRIVATE).getBoolean("onboardingVersion2", false)) {
      // Launch onboarding pages
      startActivity(Intent(applicationContext, OnboardingActivity::class.java))
      finish()
      return
    }

    val sendViewLink = Runnable { startWithTracking(state) }

    // With no saved state, the token callback only reloads the web view and the base startApp is
    // not called from here; with saved state, it sends the main tag and calls the base startApp.
    val onDone = if (firstTime) {
      Runnable { webview.reload() }
    } else {
      sendViewLink
    }

    PushTokenRegistrar.requestToken(
        applicationContext,
        PushSelectionCallback(onDone, 0),
    )
  }

  public final override fun onCreate(savedInstanceState: Bundle?) {
    fun initializeMobileAnalytics() {
      val sifoId = getString(R.string.sifo_id)
      val applicationName = getString(R.string.name)
      val builder = MobileAnalytics.Builder()
      builder.cpid = sifoId
      builder.applicationName = applicationName
      builder.panelistTrackingOnly = true
      val tracker = MobileAnalytics(builder)

      val panelistTrackingOnly = tracker.panelistTrackingOnly
      val config: TwaInfo = tracker.twaInfo

      // If the lookup throws, the version stays null and the string concatenation writes the
      // literal text null into the cookie value.
      var appVersion: String? = null
      try {
        appVersion = packageManager.getPackageInfo(packageName, 0).versionName
      } catch (e: Exception) {
        // The version stays null
      }

      val configCookies = listOf(
          CookieFactory.create(
              "sifo_config",
              "trackPanelistOnly=" + panelistTrackingOnly + "&isWebViewBased=false&sdkVersion=4.1.2&appVersion=" + appVersion,
              "/",
              ".research-int.se",
          ),
      )
      for (cookie in configCookies) {
        try {
          // The store key is a URI built from the cookie domain; if that domain cannot be parsed,
          // the cookie is skipped after printing the trace.
          CookieHolder.cookieManager.cookieStore.add(URI(cookie.domain), cookie)
        } catch (e1: URISyntaxException) {
          e1.printStackTrace()
        }
      }

      val cpid = tracker.cpid
      val appName = tracker.applicationName

      // Conditions are checked in order and the first failure wins; for example, a 31-character
      // cpid passes the empty check, fails the length check and yields false.
      val successfulInitialize = if (cpid.isNullOrEmpty()) {
        Log.e("MobileAppTagging", "***********************************")
        Log.e("MobileAppTagging", "Mobile Application Tagging Framework Failed to initiate - CPID must not be null or empty")
        Log.e("MobileAppTagging", "***********************************")
        false
      } else if (cpid.length != 32) {
        Log.e("MobileAppTagging", "***********************************")
        Log.e("MobileAppTagging", "Mobile Application Tagging Framework Failed to initiate - CPID must be 32 characters")
        Log.e("MobileAppTagging", "***********************************")
        false
      } else if (appName.isNullOrEmpty()) {
        Log.e("MobileAppTagging", "***********************************")
        Log.e("MobileAppTagging", "Mobile Application Tagging Framework Failed to initiate - Application Name must not be null or empty")
        Log.e("MobileAppTagging", "***********************************")
        false
      } else if (appName.length <= 243) {
        true
      } else {
        Log.e("MobileAppTagging", "***********************************")
        Log.e("MobileAppTagging", "Mobile Application Tagging Framework Failed to initiate - Application Name must not have more than 243 characters")
        Log.e("MobileAppTagging", "***********************************")
        false
      }

      if (successfulInitialize) {
        // Only the first activity to initialize creates the backend, launches InitTask on the IO
        // dispatcher and sends appstart; later ones resume the existing session instead.
        if (MobileAnalytics.instance == null) {
          CoroutineScope(Dispatchers.IO).launch(block = InitTask(this, appName, null))

          // Both non-null assertions rely on the validation above having passed.
          MobileAnalytics.instance = AnalyticsBackend(this, this, cpid!!, appName!!, panelistTrackingOnly, config)

          MobileAnalytics.instance?.sendTag("appstart")

          val startTracking = TrackingStarter(this, panelistTrackingOnly)

          var ipmAppEnabled = false
          try {
            ipmAppEnabled = packageManager.getApplicationInfo("se.tns_sifo.ipm", 0).enabled
          } catch (e: PackageManager.NameNotFoundException) {
            // The IPM App is not installed.
          }

          val preferences = getSharedPreferences("SIFO_PREFERENCE_KEY", Context.MODE_PRIVATE)

          // When the panel package is enabled, stored cookies are reused only if their sync time
          // is at most 90 days old.
          if(ipmAppEnabled) {
            val cookiesUpToDate = if(getSharedPreferences("SIFO_PREFERENCE_KEY", Context.MODE_PRIVATE).contains("SIFO_PREFERENCE_COOKIES_SYNC_TIME")) {
              val storedCookiesSyncTime = getSharedPreferences("SIFO_PREFERENCE_KEY", Context.MODE_PRIVATE).getLong("SIFO_PREFERENCE_COOKIES_SYNC_TIME", 0L)
              val timeDiff = System.currentTimeMillis() - storedCookiesSyncTime
              // toDays truncates, so 90.9 days gives 90 and counts as up to date, while 91 days is
              // stale.
              TimeUnit.MILLISECONDS.toDays(timeDiff).toInt() <= 90
            } else false

            // Stale or missing data clears both stored keys and hands a sync intent to
            // ActivityResultImpl; SyncResultCallback receives the preferences and the tracking
            // starter.
            if(!cookiesUpToDate) {
              preferences.edit().remove("SIFO_PREFERENCE_COOKIES").commit()
              preferences.edit().remove("SIFO_PREFERENCE_COOKIES_SYNC_TIME").commit()
              val ipmatchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("se.tns-sifo.internetpanelen://sync"))

              ActivityResultImpl(
                  activityResultRegistry,
                  ipmatchIntent,
                  this,
                  SyncResultCallback(preferences, startTracking),
              )
            } else {
              startTracking.invoke()
            }
          } else {
            // Without the panel package, stored cookies are cleared and tracking starts at once.
            preferences.edit().remove("SIFO_PREFERENCE_COOKIES").commit()
            preferences.edit().remove("SIFO_PREFERENCE_COOKIES_SYNC_TIME").commit()
            startTracking.invoke()
          }
        } else {
          AnalyticsBackend.Session.resume(this, panelistTrackingOnly)
        }
      }

      // This warning also fires when validation failed, because no instance was created then.
      if (MobileAnalytics.instance == null) {
        Log.w("MainActivity", "Failed to initialize TSMobileAnalytics")
      }
    }

    // Analytics setup and the breadcrumb both run before the base onCreate.
    initializeMobileAnalytics()

    Sentry.addBreadcrumb("MainActivity.onCreate")

    super.onCreate(savedInstanceState)
  }

  private fun startWithTracking(state: LaunchState.Saved?) {
    val tracker = MobileAnalytics.instance
    // If no analytics instance exists, the tag is skipped, but the base startApp still runs.
    tracker?.sendTag("main")
    super.startApp(state)
  }

  public companion object {
    @JvmField
    public val DEFAULT_FLAGS: Int = 0
  }
}
