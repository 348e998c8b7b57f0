/*
 * When completion ends with an error, both channels are cancelled with that cause; a null cause
 * does nothing.
 */
package unnamed

class JoinCompletion(first: CancellableChannel, second: CancellableChannel) : (Throwable?) -> Unit {
    val first: Cancellable = first
    val second: Cancellable = second

    override fun invoke(e: Throwable?) {
        if (e != null) {
            first.cancel(e)
            second.cancel(e)
        }
    }
}
