/*
 * Completion callback that ignores the cause. Kind 0 disposes handler as a DisposableHandle; any
 * other kind resumes it as a Unit continuation, and a mismatched handler fails the cast.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.DisposableHandle

class CancelHandler(
    val kind: Int,
    val handler: Any
) : CancelHandlerBase() {
    override fun invoke(cause: Throwable?) {
        when(kind) {
            0 -> {
                (handler as DisposableHandle).dispose()
            }

            else -> {
                (handler as Continuation<Unit>).resume(Unit)
            }
        }

    }
}
