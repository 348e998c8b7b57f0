/*
 * Launches a coroutine built by vg4 from reverse, dragState and the two floats, passing y before
 * x, and returns true without waiting for it.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollAnimationLauncher(
    private val scope: CoroutineScope,
    private val reverse: Boolean,
    private val dragState: dh4
) : (Float, Float) -> Boolean {
    override fun invoke(x: Float, y: Float): Boolean {
        scope.launch(block = vg4(reverse, dragState, y, x, null))
        return true
    }
}
