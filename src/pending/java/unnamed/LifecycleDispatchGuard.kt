/*
 * Ties a dispatch queue to a lifecycle. A lifecycle already DESTROYED at construction cancels the
 * parent job and detaches at once; any other state registers the observer.
 */
package unnamed

import androidx.lifecycle.Lifecycle

class LifecycleDispatchGuard(
    val lifecycle: Lifecycle,
    val minState: Lifecycle.State,
    val dispatchQueue: DispatchQueue,
    parentJob: CancellableJob,
) {
    /**
     * Declared before init, so it is already built when init adds or removes it.
     */
    val observer = LifecycleGuardObserver(this, parentJob)

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            parentJob.cancel(null)
            detach()
        } else {
            lifecycle.addObserver(observer)
        }
    }

    /**
     * Removes the observer, marks the queue finished, then drains what is still queued.
     */
    fun detach() {
        lifecycle.removeObserver(observer)
        dispatchQueue.finished = true
        dispatchQueue.drainQueue()
    }
}
