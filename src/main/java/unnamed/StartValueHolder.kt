/*
 * Exposes a constant START_VALUE of 0 to Java as a static field.
 */
package unnamed

interface StartValueHolder {
    companion object {
        private fun begin() = 0

        @JvmField
        val START_VALUE = begin()
    }
}
