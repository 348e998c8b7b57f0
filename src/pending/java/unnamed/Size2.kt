/*
 * Packs a width and height into one Long, width in the high 32 bits and height in the low 32, each
 * as raw float bits, so a size is carried as a single Long.
 */
package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import kotlin.math.absoluteValue
import kotlin.math.min

@Immutable
inline class Size2(@PublishedApi internal val packedValue: Long) {
    companion object {
        /**
         * A size with zero width and zero height.
         */
        @Stable
        val Zero = Size2(packFloats(0.0f, 0.0f))

        /**
         * A size with Float.NaN width and height values which represents an unspecified size.
         */
        @Stable
        val Unspecified = Size2(packFloats(Float.NaN, Float.NaN))
    }

    @Stable
    inline val width: Float
        get() {
            // Reading width or height of Unspecified throws IllegalStateException; since NaN never
            // equals NaN as floats, the check compares the packed bits instead.
            check(packedValue != Unspecified.packedValue) { "Size is unspecified" }
            return Float.fromBits((packedValue shr 32).toInt())
        }

    @Stable
    inline val height: Float
        get() {
            check(packedValue != Unspecified.packedValue) { "Size is unspecified" }
            return Float.fromBits((packedValue and 0xffffffffL).toInt())
        }
    @Stable
    fun getMinDimension(): Float = min(width.absoluteValue, height.absoluteValue)

    override fun toString(): String = if (this != Unspecified) {
        "Size(${width.toStringAsFixed()}, ${height.toStringAsFixed()})"
    } else {
        "Size.Unspecified"
    }
}
