/*
 * A cancel handler that calls the wrapped handler at most once, however many callers or threads
 * invoke it. It does this by atomically moving _invoked from 0 to 1.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class InvokeOnceHandler(
    private val handler: (Throwable?) -> Unit
) : CancelHandler() {
    /**
     * AtomicIntegerFieldUpdater needs this field to be a volatile Int.
     */
    @Volatile
    private var _invoked = 0
    override fun invoke(cause: Throwable?) = handleOnce(cause)
    override fun handleOnce(cause: Throwable?) {
        // Only the call that wins the swap from 0 to 1 runs handler; every later call does
        // nothing.
        if (invokedUpdater.compareAndSet(this, 0, 1)) handler(cause)
    }

    companion object {
        @JvmField
        val invokedUpdater: AtomicIntegerFieldUpdater<InvokeOnceHandler> =
            AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler::class.java, "_invoked")
    }
}
