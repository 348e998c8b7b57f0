/*
 * Wraps a join code in an inline Int whose toString gives its name; codes other than 0, 1 and 2
 * print "Unknown".
 */
package unnamed

inline class StrokeJoin(val value: Int) {
    companion object {
        internal fun nameOf(value: Int): String {
            return when (value) {
                0 -> "Miter"
                1 -> "Round"
                2 -> "Bevel"
                else -> "Unknown"
            }
        }
    }

    override fun toString() = nameOf(value)
}
