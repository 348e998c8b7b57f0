/*
 * Adapts a CancelCallback to a no-argument function that calls onCancel each time it is invoked.
 */
package unnamed

class CancelAction2(private val job : CancelCallback) : () -> Unit {
    override fun invoke() {
        job.onCancel()
    }
}
