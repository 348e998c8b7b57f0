package unnamed

import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * Gives empty bodies to three listener callbacks. c stays overridable, while d and b are final.
 */
abstract class MotionListenerAdapter : MotionLayout.i {

    override fun c() {}
    final override fun d() {}
    final override fun b() {}
}
