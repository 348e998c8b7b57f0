/*
 * Boils MotionLayout's four transition callbacks down to two hooks. A subclass overrides onStarted
 * and onCompleted, and the progress and trigger callbacks are dropped.
 */
package unnamed

import androidx.constraintlayout.motion.widget.MotionLayout

/** A MotionLayout listener that hears only when a transition starts and which state it completed in. */
open class TransitionListenerAdapter : MotionLayout.TransitionListener {
    open fun onStarted() {}

    open fun onCompleted(currentId: Int) {}

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) = onStarted()

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

    /**
     * currentId is the id of the constraint set the transition ended in.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) = onCompleted(currentId)

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
}
