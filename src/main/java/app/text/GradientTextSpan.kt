package app.text

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import common.AllowedHosts
import geometry.Extent
import graphics.ShaderSource

public class GradientTextSpan(shaderSource: ShaderSource, alpha: Float) : UpdateAppearance,
    CharacterStyle() {
    val shaderSource: ShaderSource = shaderSource

    val alpha: Float = alpha

    var shader: Extent? = null

    /**
     * A new shader is built from shaderSource on every draw while shader is non-null. The alpha is
     * applied either way, and a null paint is ignored.
     */
    public override fun updateDrawState(tp: TextPaint?) {
        if (tp != null) {
            if (shader != null) {
                tp.shader = shaderSource.createShader()
            }
            AllowedHosts.applyAlpha(tp, alpha)
        }
    }
}
