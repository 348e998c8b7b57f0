/*
 * Corner size holding one fixed value that density converts to pixels, whatever shape size is
 * passed in; equality and hashing depend on size alone, and toString prints it with a .dp suffix.
 */
package unnamed

/**
 * [CornerSize] implementation which holds an absolute size for a corner.
 */
class FixedCornerSize(
    val size: Float
) : CornerSize {
    override fun toPx(shape: Long, density: Density): Float {
        return density.toPx(size)
    }

    override fun hashCode(): Int {
        var result = size.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            append("CornerSize(size = ")
            append(size)
            append(".dp)")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FixedCornerSize) {
            return false
        }
        if (!size.equals(other.size)) {
            return false
        }
        return true
    }
}
