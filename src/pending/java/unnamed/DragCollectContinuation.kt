package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

// Passes delta events on until a stop or cancel event arrives.
internal suspend fun FloatLongConsumer.dragCollect(valueRef: Ref.ObjectRef<Length>, events: Channel<Length>) {
    // The first pass sees the start event already in the reference; it is not a delta, so it is
    // not passed on.
    while (true) {
        val event = valueRef.element
        if (event is Length.Em || event is Length.Unspecified) {
            return
        }
        val delta = event as? Length.Delta
        if (delta != null) {
            accept(delta.delta, delta.time)
        }
        // Each received event is written back so the caller can see the one that ended the drag.
        valueRef.element = events.receive()
    }
}
