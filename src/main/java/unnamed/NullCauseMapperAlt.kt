/*
 * Returns null for any throwable; cached when a class has no usable constructor.
 */
package unnamed

object NullCauseMapperAlt : (Throwable) -> Throwable? {
    override fun invoke(it: Throwable): Throwable? {
        return null
    }
}
