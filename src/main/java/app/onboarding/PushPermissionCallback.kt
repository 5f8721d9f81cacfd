/*
 * Handles the Boolean result of a permission request through the onboarding activity: it opens
 * push settings when the permission is granted and the main screen otherwise.
 */
package app.onboarding

import androidx.activity.result.ActivityResultCallback
import com.garrolix.MainActivity
import com.garrolix.onboarding.OnboardingActivity
import com.garrolix.push.PushSettingsActivity

class PushPermissionCallback(val activity: OnboardingActivity) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(isGranted: Boolean) {
        val target: Class<*> = if (isGranted) PushSettingsActivity::class.java else MainActivity::class.java
        activity.openScreen(target, !isGranted)
    }
}
