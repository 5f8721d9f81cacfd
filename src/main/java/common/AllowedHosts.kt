package common

import android.graphics.Paint
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchCoroutine

object AllowedHosts {
    /**
     * Sets the paint's alpha from a fraction from 0 to 1.
     */
    @JvmStatic
    fun applyAlpha(paint: Paint, alpha: Float) {
        paint.alpha = (alpha * 255).roundToInt()
    }

    /**
     * Launches block in scope. Mask bit 1 takes the default context, bit 2 the default start.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int,
    ): Job = scope.launchCoroutine(
        if (mask and 1 != 0) EmptyCoroutineContext else context!!,
        if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
        block,
    )
}
