/*
 * Describes a paint object backed by an Android Paint. Callers get and set alpha, shader, Long
 * color, stroke width and color filter, and set the blend mode, while style can only be read.
 */
package unnamed

import android.graphics.Paint
import android.graphics.Shader

interface PaintWrapper {
    fun getNativePaint(): Paint
    var alpha: Int
    var shader: Shader?
    fun getColor(): Long
    fun setColor(color: Long)
    fun getStrokeWidth(): Float
    fun setStrokeWidth(width: Float)
    fun getColorFilter(): PlatformColorFilter?
    fun setColorFilter(filter: PlatformColorFilter?)
    fun setBlendMode(blendMode: Int)
    val style: Int
}
