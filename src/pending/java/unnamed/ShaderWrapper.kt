/*
 * Adapts an existing Shader to ShaderSource by returning that same instance.
 */
package unnamed

import android.graphics.Shader

class ShaderWrapper(private val shader: Shader) : ShaderSource() {
    override fun getShader(): Shader = shader
}
