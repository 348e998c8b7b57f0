/*
 * Success-path counterpart of ResumeOnFailureListener: the suspended coroutine resumes with the
 * task's value as its result.
 */
package unnamed

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes continuation with a task's result. */
class ResumeOnSuccessListener<T>(private val continuation: CancellableContinuation<T>) : OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        continuation.resume(result)
    }
}
