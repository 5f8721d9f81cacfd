package app.text

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.geometry.Size
import common.PaintAlpha
import graphics.ShaderSource

public class GradientTextSpan(shaderSource: ShaderSource, alpha: Float) : UpdateAppearance,
    CharacterStyle() {
    val shaderSource: ShaderSource = shaderSource

    val alpha: Float = alpha

    var size: Size? = null

    /**
     * A new shader is built from shaderSource on every draw while size is non-null. The alpha is
     * applied either way, and a null paint is ignored.
     */
    public override fun updateDrawState(tp: TextPaint?) {
        if (tp != null) {
            if (size != null) {
                tp.shader = shaderSource.createShader()
            }
            PaintAlpha.applyAlpha(tp, alpha)
        }
    }
}
