/*
 * Wraps an int style code. Equality and hash come straight from that code, and the text form comes
 * from styleName.
 */
package unnamed

class FontStyle(val value: Int) {

    override fun equals(other: Any?): Boolean {
        return (other is FontStyle) && value == other.value
    }


    override fun hashCode(): Int {
        return value
    }

    override fun toString(): String {
        return styleName(value)
    }

    companion object {
        /**
         * Maps 0 to Normal and 1 to Italic; any other value, such as 2 or -1, gives Invalid.
         */
        fun styleName(value: Int): String {
            return if (value == 0) {
                "Normal"
            } else if (value == 1) {
                "Italic"
            } else {
                "Invalid"
            }
        }
    }
}
