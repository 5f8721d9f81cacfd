/*
 * Test helpers standing in for the device around the app. launch builds an activity from an
 * explicit intent and, through follow, keeps launching each in-app activity it starts until none
 * is left, so a test lands where a user would. nodes, text, tap and describe read compose screens
 * by semantics, and describe reports web screens by their loaded URL.
 */
package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garrolix.MainActivity
import com.garrolix.WebViewActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Does the host's part for the app under Robolectric: runs its looper, starts its activities, reads its screens. */
object Screen {
    /**
     * Runs all tasks due within two seconds of looper time, advancing the clock; longer delays,
     * such as a 30-second reload, stay pending.
     */
    @JvmStatic
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Starts intent's activity, then each app activity that it starts in turn; gives the last one. */
    @JvmStatic
    fun launch(intent: Intent): Activity {
        // The intent must name a component, or the !! throws; setup takes the activity through
        // create, start and resume.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idle()
        return follow(activity)
    }

    /** The app activity started last, launched, or activity itself when none was started. */
    @JvmStatic
    fun follow(activity: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each start is followed once.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return activity
        if (next.component?.packageName != RuntimeEnvironment.getApplication().packageName) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
            println("started outside the app: " + next.toUri(0))
            return activity
        }
        // Recursing means a chain such as MainActivity to OnboardingActivity ends at the last
        // screen.
        return launch(next)
    }

    /** The compose nodes on the activity's screen, merged as a user sees them. */
    @JvmStatic
    fun nodes(activity: Activity): List<SemanticsNode> {
        val roots = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            // Each compose host view contributes one merged semantics root.
            if (view is ViewRootForTest) roots += view.semanticsOwner.rootSemanticsNode
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        val all = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) {
            all += node
            node.children.forEach(::collect)
        }
        roots.forEach(::collect)
        // Nodes outside every root's bounds are dropped, leaving what lies on screen.
        return all.filter { node -> roots.any { it.boundsInRoot.overlaps(node.boundsInRoot) } }
    }

    /**
     * Several text values on one node are joined with spaces.
     */
    @JvmStatic
    fun text(node: SemanticsNode): String? = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    /** Taps the button whose words are [words]. */
    @JvmStatic
    fun tap(activity: Activity, words: String) {
        // first throws if no clickable node has exactly these words.
        val button = nodes(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && text(it) == words }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The URL as a browser engine reports it: an empty path is "/". */
    private fun asBrowserShows(url: String): String {
        val uri = Uri.parse(url)
        return if (uri.encodedPath.isNullOrEmpty()) uri.buildUpon().encodedPath("/").build().toString() else url
    }

    /** What the screen shows: the main web view's URL, or each text and [button]. */
    @JvmStatic
    fun describe(activity: Activity): String = when (activity) {
        is MainActivity -> activity.javaClass.simpleName + " loads " + asBrowserShows(shadowOf(activity.webview).lastLoadedUrl)
        is WebViewActivity -> activity.javaClass.simpleName + " loads " + asBrowserShows(shadowOf(activity.webFragment.webView).lastLoadedUrl)
        else -> activity.javaClass.simpleName + nodes(activity).filter { text(it) != null }.joinToString("") {
            "\n  " + if (it.config.getOrNull(SemanticsActions.OnClick) != null) "[" + text(it) + "]" else text(it)
        }
    }
}
