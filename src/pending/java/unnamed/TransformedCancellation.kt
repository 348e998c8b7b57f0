/*
 * Cancellation handler that passes each exception through mapper before the base class decides
 * whether it matches.
 */
package unnamed

class TransformedCancellation(
    private val mapper: (Throwable) -> Throwable,
    cancelled: Boolean
) : CancelHandler2(cancelled) {
    override fun matches(exception: Throwable): Boolean {
        return super.matches(mapper(exception))
    }
}
