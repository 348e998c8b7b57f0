/*
 * Implements Compose's MonotonicFrameClock on a Choreographer. withFrameNanos suspends until the
 * next frame, runs onFrame with the frame time, and resumes with its result or its exception. On
 * an AndroidUiDispatcher bound to the same Choreographer, the callback joins that dispatcher's
 * list under its lock. Otherwise it is posted to the Choreographer directly.
 */
package unnamed

import android.view.Choreographer
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

class ChoreographerFrameClock(private val choreographer: Choreographer) : MonotonicFrameClock {
    /**
     * Returning MonotonicFrameClock.Key makes this instance the frame clock found in a coroutine
     * context.
     */
    override val key: CoroutineContext.Key<*>
        get() = MonotonicFrameClock.Key

    override suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R {
        val dispatcher = coroutineContext[ContinuationInterceptor] as? AndroidUiDispatcher
        return suspendCancellableCoroutine { co ->
            val callback = FrameCallbackRunner(co, onFrame)
            if (dispatcher != null && dispatcher.choreographer == choreographer) {
                synchronized(dispatcher.lock) {
                    dispatcher.callbacks.add(callback)
                    // The scheduled flag means any number of waiters share one posted dispatcher
                    // frame callback.
                    if (!dispatcher.scheduled) {
                        dispatcher.scheduled = true
                        dispatcher.choreographer.postFrameCallback(dispatcher.frameCallback)
                    }
                }
                // On cancellation the callback is taken out of the list, so a frame never resumes
                // a cancelled continuation.
                co.invokeOnCancellation {
                    synchronized(dispatcher.lock) {
                        dispatcher.callbacks.remove(callback)
                    }
                }
            } else {
                choreographer.postFrameCallback(callback)
                // Removing the posted callback on cancellation keeps a cancelled continuation from
                // being resumed.
                co.invokeOnCancellation {
                    choreographer.removeFrameCallback(callback)
                }
            }
        }
    }

    private class FrameCallbackRunner<R>(
            private val continuation: CancellableContinuation<R>,
            private val onFrame: (frameTimeNanos: Long) -> R,
    ) : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // runCatching turns an exception from onFrame into a failed resume of the caller,
            // instead of throwing inside the Choreographer callback.
            val result = runCatching { onFrame(frameTimeNanos) }
            continuation.resumeWith(result)
        }
    }
}
