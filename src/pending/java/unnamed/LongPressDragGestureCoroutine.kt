/*
 * Starts two gesture loops on the same observer and returns only the second loop's Job.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.LongPressDragGestureCoroutine(observer: LongPressTextDragObserver, state: PlaybackListener): Job {

    // This pre-drag loop is a sibling coroutine, so cancelling the returned Job does not stop it.
    launch {
        GestureScopes.forEachGesture(observer, DetectPreDragGesturesContinuation(state, null))
    }

    return launch {
        // Each callback wraps the same state, so both loops report into one shared listener.
        val longCallback = LongCallback(state)
        val retryAction = RetryAction(state)
        val cancelAction = CancelAction2(state)
        val flingCallback = FlingCallback(state)
        GestureScopes.forEachGesture(
            observer,
            DragGestureHandler(null, cancelAction, retryAction, longCallback, flingCallback)
        )
    }
}
