package unnamed

import android.view.Choreographer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.compose.runtime.MonotonicFrameClock

internal object DefaultChoreographerFrameClock : MonotonicFrameClock {

    // Direct choreographer reference for removing the callbacks, the instance is associated with
    // the Looper associated with the thread where the instance is obtained
    private val choreographer = runBlocking(Dispatchers.Main.immediate) {
        Choreographer.getInstance()
    }

    override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
        return suspendCancellableCoroutine { co ->
            val callback = object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // runCatching hands an exception from onFrame to the waiting coroutine instead
                    // of throwing it on the choreographer's thread.
                    co.resumeWith(runCatching { onFrame(frameTimeNanos) })
                }
            }
            choreographer.postFrameCallback(callback)
            // If the wait is cancelled before the frame, the posted callback is removed so onFrame
            // does not run.
            co.invokeOnCancellation { choreographer.removeFrameCallback(callback) }
        }
    }

}
