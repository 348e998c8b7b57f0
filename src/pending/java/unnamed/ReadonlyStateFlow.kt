/*
 * Presents a StateFlow by delegation while keeping a job reference and overriding fuse.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public class ReadonlyStateFlow<T>(delegate: StateFlow<T>, job: uw4) : StateFlow<T> by delegate, Flow<T>, FusibleFlow<T> {
    val job: Job = job

    // Buffering requests that this state flow already satisfies return it unchanged.
    public override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // This returns itself for capacity 0, 1 or -2 with DROP_OLDEST, or for capacity 0 or -3
        // with SUSPEND; for example, capacity 5 with SUSPEND gets wrapped by j40.
        return if ((capacity !in 0..1 && capacity != -2) || onBufferOverflow != BufferOverflow.DROP_OLDEST) {
            if ((capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND) {
                this
            } else {
                j40(capacity, context, onBufferOverflow, this)
            }
        } else {
            this
        }
    }
}
