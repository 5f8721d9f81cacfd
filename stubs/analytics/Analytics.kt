// Stand-in for the audience-measurement SDK and its measurement service, which can't be had here.
// Nothing leaves the device: each tag is kept in AnalyticsBackend.sent, where a test reads it, and
// the panel app's synced cookies are kept in the activity's preferences.
package analytics

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import java.net.CookieManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** How the app shows its pages to the measurement: in a web view or a Trusted Web Activity. */
class TwaInfo(val isTwa: Boolean = false)

class MobileAnalytics(builder: Builder) {
    val cpid: String? = builder.cpid
    val applicationName: String? = builder.applicationName
    val panelistTrackingOnly: Boolean = builder.panelistTrackingOnly
    val twaInfo: TwaInfo = TwaInfo()

    class Builder {
        var cpid: String? = null
        var applicationName: String? = null
        var panelistTrackingOnly: Boolean = false
    }

    companion object {
        /** The tracker of this process, made by the first successful set-up. */
        var instance: AnalyticsBackend? = null
    }
}

/** The session that sends tags for one CPID and app. */
class AnalyticsBackend(
    val activity: Activity,
    val context: Context,
    val cpid: String,
    val applicationName: String,
    val panelistTrackingOnly: Boolean,
    val twaInfo: TwaInfo,
) {
    /** What each tag sent, in order. */
    val sent = mutableListOf<String>()
    var tracking = false

    fun sendTag(name: String) {
        sent += "cpid=$cpid&app=$applicationName&tag=$name&panelistOnly=$panelistTrackingOnly"
    }

    object Session {
        var resumed = 0

        @JvmStatic
        fun resume(activity: Activity, panelistTrackingOnly: Boolean) {
            resumed++
            MobileAnalytics.instance?.tracking = true
        }
    }
}

/** Starts tracking in the current session. */
class TrackingStarter(val activity: Activity, val panelistTrackingOnly: Boolean) : () -> Unit {
    override fun invoke() {
        MobileAnalytics.instance?.tracking = true
    }
}

/** The set-up that runs in the background at the first creation. */
class InitTask(val activity: Activity, val applicationName: String?, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.d("MobileAppTagging", "Initialized for $applicationName")
    }
}

object CookieHolder {
    @JvmField
    val cookieManager = CookieManager()
}

/** The panel app's sync result: stores its cookies and their time, then starts tracking. */
class SyncResultCallback(val preferences: SharedPreferences, val startTracking: () -> Unit) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        preferences.edit()
            .putString("SIFO_PREFERENCE_COOKIES", result.data?.getStringExtra("cookies"))
            .putLong("SIFO_PREFERENCE_COOKIES_SYNC_TIME", System.currentTimeMillis())
            .commit()
        startTracking()
    }
}
