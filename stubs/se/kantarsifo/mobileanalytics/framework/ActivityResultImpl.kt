// Stand-in for the audience-measurement SDK's launcher of the panel app's sync screen.
package se.kantarsifo.mobileanalytics.framework

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner

/** Registers for an activity result and launches the intent; the result goes to callback. */
class ActivityResultImpl(
    registry: ActivityResultRegistry,
    intent: Intent,
    owner: LifecycleOwner,
    callback: ActivityResultCallback<ActivityResult>,
) {
    init {
        registry.register("sifo_sync", owner, ActivityResultContracts.StartActivityForResult(), callback).launch(intent)
    }
}
