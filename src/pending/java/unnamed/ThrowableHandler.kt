/*
 * Unlocks the owner with the stored value whenever invoked, ignoring the throwable.
 */
package unnamed

class ThrowableHandler(
    private val owner: SuspendLock,
    private val value: Any?,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        owner.unlock(value)
    }
}
