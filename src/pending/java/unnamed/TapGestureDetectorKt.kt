package unnamed

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.compose.ui.util.fastAll
import androidx.compose.ui.util.fastAny
import androidx.compose.ui.util.fastForEach
import kotlinx.coroutines.coroutineScope

/**
 * Default onPress that does nothing; detectTapGestures uses it unless the caller passes its own.
 */
val NoPressGesture: suspend PressGestureScope.(Offset) -> Unit = { }

/**
 * Wait for the event to be considered no longer needed and consume all remaining changes that
 * report [PointerInputChange.pressed].
 */
suspend fun AwaitPointerEventScope.consumeUntilReleased() {
    // Reads at least one event, consumes every change in it, and stops after the first event where
    // nothing is still pressed.
    do {
        val event = awaitPointerEvent()
        event.changes.fastForEach { it.consume() }
    } while (event.changes.fastAny { it.pressed })
}

/**
 * Waits on [pass] until every change of an event went down, unconsumed ones only
 * when [requireUnconsumed] is set.
 */
suspend fun AwaitPointerEventScope.awaitFirstDownOnPass(
    pass: PointerEventPass,
    requireUnconsumed: Boolean
): PointerInputChange {
    var event: PointerEvent
    do {
        event = awaitPointerEvent(pass = pass)
    } while (!event.changes.fastAll {
        // With requireUnconsumed, a change counts only if it went from not pressed to pressed and
        // was not consumed; otherwise consumption is ignored.
        if (requireUnconsumed) !it.isConsumed && !it.previousPressed && it.pressed
        else it.changedToDownIgnoreConsumed()
    })

    // Every change passed the check, so the first one stands for the down.
    return event.changes[0]
}

suspend fun PointerInputScope.detectTapGestures(
    onLongPress: ((Offset) -> Unit)? = null,
    onPress: (suspend PressGestureScope.(Offset) -> Unit)? = NoPressGesture,
    onTap: ((Offset) -> Unit)? = null,
) {
    // coroutineScope returns only after the gesture block and its children finish, and a failure
    // cancels them together.
    coroutineScope(
        DetectTapGesturesBlock(this, null, onLongPress, null, onTap, onPress)
    )
}

/**
 * Reads events until all pointers are up or the gesture was canceled.
 *
 * @return The last up [PointerInputChange] if all pointers are up or `null` if the gesture was canceled.
 */
suspend fun AwaitPointerEventScope.waitForUpOrCancellation(): PointerInputChange? {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Main)

        if (event.changes.fastAll { it.changedToUp() }) {
            // All pointers are up
            return event.changes[0]
        }

        // Ends the gesture if any pointer was consumed on Main or left the bounds widened by
        // extendedTouchPadding.
        val anyMovedToOut =
            event.changes.fastAny { it.isConsumed || it.isOutOfBounds(size, extendedTouchPadding) }

        if (anyMovedToOut) {
            return null // Canceled
        }

        // Check for cancel by position consumption. We can look on the Final pass of the
        // existing pointer event because it comes after the Main pass we checked above.
        val consumeCheck = awaitPointerEvent(PointerEventPass.Final)
        // Consumption seen on Final also cancels the gesture.
        if (consumeCheck.changes.fastAny { it.isConsumed }) {
            return null
        }
    }
}
