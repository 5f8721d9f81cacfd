/*
 * Tests the onboarding that MainActivity starts on first launch: its two pages, the notification
 * permission step and where it leads afterwards. describe gives texts and buttons, while looks
 * gives painted colours as paint and background modifiers with their x position in the root.
 * pageRules renders one OnboardingPage alone under a custom theme to see how tint and button
 * colours follow the page data.
 */
package com.garrolix.onboarding

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import androidx.compose.ui.layout.*
import androidx.compose.ui.platform.*
import app.onboarding.*
import com.garrolix.MainActivity
import com.garrolix.push.PushSettingsActivity
import kotlinx.coroutines.Job
import mobi.mobiletech.apps.android.sydsvenskan.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import start.Screen

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val skip = Color(app.getColor(R.color.onboarding_skip))

    /**
     * Keeps inspector info on modifiers, which looks reads.
     */
    init { isDebugInspectorInfoEnabled = true }

    private fun looks(a: Activity): List<String> {
        (a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0).requestLayout()
        // Forcing a relayout and idling make positions current before they are read.
        Screen.idle()
        // Walks the layout tree, keeping paint and background modifiers of nodes at x 0 or more;
        // children come from the internal getter by reflection.
        fun walk(n: Any): List<String> = (n as LayoutInfo).coordinates.positionInRoot().x.toInt().let { x ->
            n.getModifierInfo().mapNotNull { it.modifier as? InspectableValue }.filter { it.nameFallback in setOf("paint", "background") && x >= 0 }
                .map { "${it.nameFallback} $x ${it.valueOverride ?: it.inspectableElements.last().value}" }.distinct()
        } + (n.javaClass.getMethod("getChildren\$ui_release").invoke(n) as List<*>).flatMap { walk(it!!) }
        return walk(Screen.nodes(a)[0].layoutInfo)
    }

    private fun bg(x: Int, c: Color) = "background $x $c"

    /**
     * Two dimmed dots at x 148 and 164, then the current one black at 148 + 16 × page: page 0 at
     * 148, page 1 at 164.
     */
    private fun dots(page: Int) = listOf(bg(148, Color.Black.copy(0.38f)), bg(164, Color.Black.copy(0.38f)), bg(148 + 16 * page, Color.Black))

    private fun main() = Screen.launch(Intent(app, MainActivity::class.java))

    @Test
    fun firstLaunchShowsPagesAndNextAdvances() {
        val a = main()
        assertEquals("OnboardingActivity\n  Welcome\n  The latest news, all day long.\n  [Next]", Screen.describe(a))
        assertEquals(listOf("paint 116 ${tint(lightColors().primary)}", bg(30, Color.Black)) + dots(0), looks(a))
        Screen.tap(a, "Next")
        assertEquals("OnboardingActivity\n  Notifications\n  Get a message when big news breaks.\n  [Allow notifications]\n  [Not now]", Screen.describe(a))
        // Page two leaves its image untinted and adds a second button in the skip colour.
        assertEquals(listOf("paint 116 null", bg(30, Color.Black), bg(30, skip)) + dots(1), looks(a))
    }

    private fun finish(tap: String, grant: Boolean?): Pair<String, Int> {
        // Clearing the preferences makes main() show onboarding again within one test.
        app.getSharedPreferences("Onboarding", 0).edit().clear().commit()
        val a = main()
        Screen.tap(a, "Next")
        Screen.tap(a, tap)
        // A null grant means no permission request; otherwise the single request is answered with
        // 0 for granted or -1 for denied.
        if (grant != null) {
            val p = shadowOf(a).lastRequestedPermission
            assertEquals(POST_NOTIFICATIONS, p.requestedPermissions.single())
            if (grant) shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
            Screen.follow(a)
            a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, intArrayOf(if (grant) 0 else -1))
        }
        assertTrue(a.isFinishing)
        // A further launch going straight to MainActivity shows that finishing onboarding was
        // stored.
        return shadowOf(app).nextStartedActivity.let { it.component!!.className to it.flags }.also { assertTrue(main() is MainActivity) }
    }

    @Test
    fun grantedOpensPushSettings() {
        assertEquals(PushSettingsActivity::class.java.name to 0, finish("Allow notifications", true))
    }

    @Test
    fun refusedOrSkippedOpensMain() {
        for (next in listOf(finish("Allow notifications", false), finish("Not now", null)))
            // Refusing and skipping both reach MainActivity with the same flags; granting opens
            // PushSettingsActivity with none.
            assertEquals(MainActivity::class.java.name to 0x10008000, next)
    }

    @Test
    fun pageRules() {
        val a = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var clicks = 0
        // page is Compose state, so assigning a copy re-renders with the new data.
        var page by mutableStateOf(Page(R.string.onboarding_welcome_title, R.string.onboarding_welcome_description,
            OnboardingImage(R.drawable.onboarding_welcome, true), Action(R.string.onboarding_next, null), Action(R.string.onboarding_skip) {}))
        a.setContent { MaterialTheme(lightColors(primary = Color.Red, onSurface = Color.Blue)) { OnboardingPage(page) { clicks++; Job() } } }
        assertEquals(listOf("paint 116 ${tint(Color.Red)}", bg(30, Color.Blue), bg(30, skip)), looks(a))
        Screen.tap(a, "Next")
        Screen.tap(a, "Not now")
        // Of the two taps, exactly one reaches the page callback.
        assertEquals(1, clicks)
        page = page.copy(image = page.image.copy(isThemed = false), primaryAction = null)
        // Without a primary action, the remaining button takes the onSurface background instead of
        // the skip colour.
        assertEquals(listOf("paint 116 null", bg(30, Color.Blue)), looks(a))
        assertEquals("ComponentActivity\n  Welcome\n  The latest news, all day long.\n  [Not now]", Screen.describe(a))
    }
}
