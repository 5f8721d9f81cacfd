/*
 * Drives MainActivity under Robolectric from JVM system properties and prints the screen after
 * each step. One current activity runs through the loop: each step acts on it, and Screen.follow
 * may swap it for another, which later steps then use.
 */
package start

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.garrolix.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a user does: boots it, launches MainActivity with -Dstart.action and -Dstart.url,
 * prints the screen, then taps each of -Dstart.taps (comma-separated button words; "grant" or "deny"
 * answers a permission request) and prints the screen after each.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        intent.action = System.getProperty("start.action", Intent.ACTION_MAIN)
        System.getProperty("start.url")?.let { intent.data = Uri.parse(it) }
        var activity = Screen.launch(intent)
        println(Screen.describe(activity))
        // An unset property gives "", which splits to one empty entry that the filter drops, so no
        // taps run; "a, ,b" runs a, then b.
        for (tap in System.getProperty("start.taps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }) {
            println("tap: $tap")
            if (tap == "grant" || tap == "deny") {
                val permission = shadowOf(activity).lastRequestedPermission
                // Grant also marks POST_NOTIFICATIONS as held by the application, so later checks
                // of that permission find it granted.
                if (tap == "grant") shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
                // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, and every
                // permission in the request gets the same answer.
                val result = if (tap == "grant") 0 else -1
                activity.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, IntArray(permission.requestedPermissions.size) { result })
                Screen.idle()
            } else {
                Screen.tap(activity, tap)
            }
            activity = Screen.follow(activity)
            println(Screen.describe(activity))
        }
    }
}
