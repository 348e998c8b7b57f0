/*
 * Singleton function that takes no arguments and always returns null.
 */
package unnamed

internal object NullProvider : () -> Nothing? {
    override fun invoke(): Nothing? =
        null
}
