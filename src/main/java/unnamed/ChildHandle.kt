/*
 * Disposable link to an optional parent job that can receive a child's cancellation cause.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

interface ChildHandle : DisposableHandle {
    val parent: Job?

    fun childCancelled(cause: Throwable): Boolean
}
