package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Queue of callbacks that are all passed along once, when [flush] is first called.
 *
 * @param callbackInvoker the function invoked with each queued callback when flushed.
 */
internal class CallbackQueue<T : Any>(
    private val callbackInvoker: (T) -> Unit,
) {
    val isReady: (() -> Boolean)? = null

    /**
     * Set to true after being successfully flushed.
     */
    private var flushed = false

    /**
     * Lock guarding [flushed] and [pending].
     */
    private val lock = ReentrantLock()

    /**
     * The queue of callbacks to pass along when flushed.
     */
    private val pending = mutableListOf<T>()

    /** Queues [callback] till the flush; once flushed, it is passed along at once. */
    fun add(callback: T) {
        val queued = lock.withLock { if (!flushed) pending.add(callback) else false }
        if (!queued) callbackInvoker(callback)
    }

    fun flush() {
        // Fast check first to avoid locking once flushed.
        if (flushed) return
        val listeners = lock.withLock {
            if (flushed) return // Double checked
            flushed = true
            // The snapshot is taken under the lock so callbacks below run without holding it;
            // flush calls made during them return early.
            val listeners = pending.toList()
            pending.clear()
            listeners
        }
        // An exception from one callback skips the callbacks after it.
        listeners.forEach {
            callbackInvoker(it)
        }
    }
}
