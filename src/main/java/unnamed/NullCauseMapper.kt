/*
 * Ignores its throwable and returns null; cached for exception classes that declare their own
 * fields.
 */
package unnamed

object NullCauseMapper : (Throwable) -> Throwable? {
    override fun invoke(it: Throwable): Throwable? {
        return null
    }
}
