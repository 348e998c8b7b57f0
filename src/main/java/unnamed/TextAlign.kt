/*
 * Wraps an integer alignment code: equality and hash follow the code, and toString names codes 1
 * to 6 and calls any other code Invalid.
 */
package unnamed

class TextAlign(val alignment: Int) {
    override fun equals(other: Any?) = other is TextAlign && alignment == other.alignment

    override fun toString() = when (alignment) {
        1 -> "Left"
        2 -> "Right"
        3 -> "Center"
        4 -> "Justify"
        5 -> "Start"
        6 -> "End"
        else -> "Invalid"
    }

    override fun hashCode() = alignment
}
