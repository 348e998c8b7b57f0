/*
 * Holds a volatile long starting at 1, which other code updates atomically through the shared
 * numberUpdater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class SequenceCounter {
    // Updated reflectively through numberUpdater.
    @Volatile
    private var number: Long = 1

    companion object {
        @JvmField
        val numberUpdater = AtomicLongFieldUpdater.newUpdater(
            SequenceCounter::class.java, "number"
        )
    }
}
