/*
 * Hands out reusable slots under the pool's lock. acquire takes a slot that accepts tryAllocate
 * and grows the array when it is full; release frees the slot and resumes the continuations that
 * free returns. Once getStats has created a StatsHolder, each acquire and release moves its newest
 * value up or down by one.
 */
package unnamed

import kotlin.coroutines.resume

abstract class ObjectPool2<S : ObjectPoolSlot<*>> {
    var slots: Array<S?>? = null

    var size: Int = 0

    var nextIndex: Int = 0

    var stats: StatsHolder? = null

    fun getStats(): StatsHolder = synchronized(this) {
        stats ?: StatsHolder(size).also { stats = it }
    }

    fun acquire(): S {
        var currentStats: StatsHolder? = null
        val slot = synchronized(this) {
            val slots = when (val current = this.slots) {
                null -> createSlots().also { this.slots = it }
                else -> if (size >= current.size) {
                    current.copyOf(current.size * 2).also { this.slots = it }
                } else {
                    current
                }
            }
            var index = nextIndex
            var candidate: S
            // The scan runs round-robin from nextIndex, wrapping to 0, until a slot accepts
            // tryAllocate; nextIndex then points just past it.
            do {
                candidate = slots[index] ?: createSlot().also { slots[index] = it }
                index++
                if (index >= slots.size) index = 0
            } while (!candidate.tryAllocate(this))
            nextIndex = index
            size++
            currentStats = stats
            candidate
        }
        currentStats?.let { stats ->
            synchronized(stats) {
                val buffer = stats.buffer!!
                // This is the newest buffered value at head + bufferSize - 1, masked into the
                // buffer as a ring index.
                val last = (stats.replayIndex + (stats.head + stats.bufferSize - stats.replayIndex).toInt() - 1L).toInt()
                stats.update((buffer[last and (buffer.size - 1)] as Number).toInt() + 1)
            }
        }
        return slot
    }

    fun release(slot: S) {
        var currentStats: StatsHolder? = null
        val listenersToNotify = synchronized(this) {
            // Once the pool is empty, the next scan starts again at index 0.
            if (--size == 0) nextIndex = 0
            currentStats = stats
            slot.free(this)
        }
        // Continuations are resumed only after the pool lock is released.
        for (cont in listenersToNotify) {
            cont?.resume(Unit)
        }
        currentStats?.let { stats ->
            synchronized(stats) {
                val buffer = stats.buffer!!
                val last = (stats.replayIndex + (stats.head + stats.bufferSize - stats.replayIndex).toInt() - 1L).toInt()
                stats.update((buffer[last and (buffer.size - 1)] as Number).toInt() - 1)
            }
        }
    }

    abstract fun createSlots(): Array<S?>

    abstract fun createSlot(): S
}
