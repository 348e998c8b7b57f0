/*
 * Waits for each start event while the scope is active and reports it. It then collects deltas
 * under dragMutex with user-input priority until a stop or cancel event arrives, and reports how
 * the drag ended.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.draggableLoop(
    events: Channel<Length>,
    dragMutex: DragTarget,
    onDelta: StateHolder<DragCallbacks>
) {
    while (isActive) {
        val event = Ref.ObjectRef<Length>()
        event.element = events.receive()
        val started = event.element
        // only a start event opens a drag; anything else is skipped
        if (started is Length.Started) {
            onDelta.value.onStart(this, started)
            try {
                dragMutex.drag(InputPriority.UserInput) { dragCollect(event, events) }
                // dragCollect writes each received event into the shared ref, so after it returns
                // the ref holds the event that ended the drag.
                val last = event.element
                if (last is Length.Em) {
                    onDelta.value.onStop(this, last)
                } else if (last is Length.Unspecified) {
                    onDelta.value.onCancel(this)
                }
            } catch (e: CancellationException) {
                onDelta.value.onCancel(this)
            }
        }
    }
}
