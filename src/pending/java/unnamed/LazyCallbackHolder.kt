/*
 * Defines a local whose default comes from NullCallback, so readers get null unless a callback is
 * provided.
 */
package unnamed

object LazyCallbackHolder {
    val lazyCallback: ProvidableLocal<((NodeCoordinates) -> Unit)?> = localOf(NullCallback)
}

object NullCallback : () -> ((NodeCoordinates) -> Unit)? {
    override fun invoke(): ((NodeCoordinates) -> Unit)? {
        return null
    }
}
