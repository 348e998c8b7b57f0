/*
 * Collects the flow into the given channel each time the lifecycle reaches the target state, then
 * closes the channel when repeatOnLifecycle returns.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

suspend fun flowWithLifecycle(
    lifecycle: Lifecycle,
    targetState: Lifecycle.State,
    flow: Flow<Any>,
    channel: ChannelContinuation<Any>
) {
    // repeatOnLifecycle restarts the block on each entry into the target state and cancels it on
    // leaving.
    lifecycle.repeatOnLifecycle(targetState) {
        val collector = adaptiveVolume(channel)
        flow.collect(collector)
    }
    // Runs only once the lifecycle is destroyed, since repeatOnLifecycle suspends until then.
    channel.close()
}


private class adaptiveVolume<T>(private val adapterChannel: ChannelContinuation<T>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        adapterChannel.send(value)
    }
}
