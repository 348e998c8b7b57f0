/*
 * Sets the tracker's validState to false; repeated calls leave it false.
 */
package unnamed

class InvalidateReference(private val receiver: ValidityTracker) : () -> Unit {
    override fun invoke() {
        receiver.validState.set(false)
    }
}
