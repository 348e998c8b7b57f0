/*
 * Packs each color model into one Long, 3 or 4 in the high 32 bits and 0 to 3 below; any other
 * value prints Unknown.
 */
package unnamed

inline class ColorModel internal constructor(private val value: Long) {

    override fun toString(): String =
        when (this) {
            Rgb -> "Rgb"
            Xyz -> "Xyz"
            Lab -> "Lab"
            Cmyk -> "Cmyk"
            else -> "Unknown"
        }

    companion object {
        val Rgb = ColorModel((3L shl 32) or 0L)
        val Xyz = ColorModel((3L shl 32) or 1L)
        val Lab = ColorModel((3L shl 32) or 2L)
        val Cmyk = ColorModel((4L shl 32) or 3L)
    }
}
