/*
 * Checks that the span sets paint alpha from its fraction at once but installs the shader only
 * after a size is set, and that a null paint is accepted.
 */
package app.text

import android.graphics.Shader
import android.text.TextPaint
import androidx.compose.ui.geometry.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GradientTextSpanTest {
    @Test
    fun spanSetsAlphaAndShaderWhileSizeSet() {
        val shader = Shader()
        val span = GradientTextSpan({ shader }, 0.5f)
        val paint = TextPaint()
        span.updateDrawState(paint)
        // 0.5 times 255 is 127.5, which rounds to 128.
        assertEquals(128, paint.alpha)
        assertNull(paint.shader)
        span.size = Size(10f, 10f)
        span.updateDrawState(paint)
        assertSame(shader, paint.shader)
        span.updateDrawState(null)
    }
}
