/*
 * A single-method interface, so a lambda can supply the shader when needed.
 */
package graphics;

import android.graphics.Shader;

/**
 * Builds the shader a text span draws with.
 */
public interface ShaderSource {

    Shader createShader();
}
