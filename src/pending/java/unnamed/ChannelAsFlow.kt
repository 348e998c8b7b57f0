/*
 * Exposes channel as a flow, and when consume is true it may be collected only once. When b equals
 * -3, which is the capacity the two-argument constructor supplies, a and k use channel directly;
 * for any other value they defer to the superclass. The consumed field, set atomically through
 * CONSUMED_UPDATER, is the shared state that checkNotConsumed guards.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class ChannelAsFlow<T>(
    channel: p54<out T>,
    val consume: Boolean,
    context: rk0,
    capacity: Int,
    onBufferOverflow: fx
) : e40<T>(context, capacity, onBufferOverflow) {

    @Suppress("UNCHECKED_CAST")
    val channel: p54<T> = channel as p54<T>

    constructor(channel: p54<out T>, consume: Boolean) : this(channel, consume, p71.a, -3, fx.SUSPEND)

    companion object {
        @JvmField
        val CONSUMED_UPDATER: AtomicIntegerFieldUpdater<ChannelAsFlow<*>> =
            AtomicIntegerFieldUpdater.newUpdater(ChannelAsFlow::class.java, "consumed")
    }

    /**
     * AtomicIntegerFieldUpdater needs a volatile Int field with exactly this name.
     */
    @Volatile
    private var consumed = 0

    override suspend fun a(collector: xj1<in T>) {
        if (b == -3) {
            checkNotConsumed()
            jk1.a(collector, channel, consume)
            return
        }
        super.a(collector)
    }

    override fun g(): String =
        "channel=$channel"

    override suspend fun h(scope: y04<in T>) {
        jk1.a(ck4(scope), channel, consume)
    }

    override fun i(context: rk0, capacity: Int, onBufferOverflow: fx): e40<T> =
        ChannelAsFlow(channel, consume, context, capacity, onBufferOverflow)

    override fun j(): wj1<T> =
        ChannelAsFlow(channel, consume)

    override fun k(scope: bl0): p54<T> {
        checkNotConsumed()
        return if (b == -3) channel else super.k(scope)
    }

    // A consuming flow may be collected only once
    fun checkNotConsumed() {
        // With consume false this always passes; with true, the first call swaps 0 for 1 and
        // passes, and every later call sees 1 and throws IllegalStateException.
        check(!consume || CONSUMED_UPDATER.getAndSet(this, 1) == 0) {
            "ReceiveChannel.consumeAsFlow can be collected just once" }
    }
}
