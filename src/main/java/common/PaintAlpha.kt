/*
 * Converts a 0 to 1 fraction to the 0 to 255 paint alpha by rounding: 0.5 gives 127.5, which
 * rounds to 128.
 */
package common

import android.graphics.Paint
import kotlin.math.roundToInt

object PaintAlpha {
    /**
     * Sets the paint's alpha from a fraction from 0 to 1.
     */
    @JvmStatic
    fun applyAlpha(paint: Paint, alpha: Float) {
        paint.alpha = (alpha * 255).roundToInt()
    }
}
