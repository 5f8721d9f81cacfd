/*
 * Shows a two-page onboarding pager that leads to the main screen. The first page only moves on,
 * while the second either asks for the notification permission or skips. The permission result
 * goes to PushPermissionCallback, and skipping calls openScreen, which records in shared
 * preferences that onboarding is done and then leaves.
 */
package com.garrolix.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import app.onboarding.Action
import app.onboarding.OnboardingImage
import app.onboarding.OnboardingPager
import app.onboarding.Page
import app.onboarding.PushPermissionCallback
import com.garrolix.MainActivity
import mobi.mobiletech.apps.android.sydsvenskan.R

class OnboardingActivity : ComponentActivity() {
    /**
     * Created as a property initializer, so registration happens before the activity starts, which
     * registerForActivityResult requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PushPermissionCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pages = listOf(
            Page(
                R.string.onboarding_welcome_title,
                R.string.onboarding_welcome_description,
                OnboardingImage(R.drawable.onboarding_welcome, true),
                Action(R.string.onboarding_next, null),
                null,
            ),
            Page(
                R.string.onboarding_notifications_title,
                R.string.onboarding_notifications_description,
                OnboardingImage(R.drawable.onboarding_notifications, false),
                Action(R.string.onboarding_allow) { permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) },
                Action(R.string.onboarding_skip) { openScreen(MainActivity::class.java, true) },
            ),
        )
        setContent { OnboardingPager(pages) }
    }

    /**
     * Marks onboarding done and opens target; refused starts it on a cleared task.
     */
    fun openScreen(target: Class<*>, refused: Boolean) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read in this process right afterwards already sees true.
        getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit().putBoolean("onboardingVersion2", true).apply()
        val intent = Intent(this, target)
        if (refused) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        startActivity(intent)
        // Finishing removes onboarding from the back stack, so pressing back does not return to
        // it.
        finish()
    }
}
