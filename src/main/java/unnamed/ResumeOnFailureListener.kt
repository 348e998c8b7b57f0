/*
 * Bridges a Play services task's failure into a suspended coroutine, which then throws the task's
 * exception at the point where it was waiting.
 */
package unnamed

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/** Resumes continuation with a task's failure. */
class ResumeOnFailureListener(private val continuation: CancellableContinuation<*>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        continuation.resumeWithException(e)
    }
}
