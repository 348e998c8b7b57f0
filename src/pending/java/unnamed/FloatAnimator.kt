/*
 * Single-method suspend contract that animates inside a scrolling scope from a starting velocity
 * and returns a float.
 */
package unnamed

fun interface FloatAnimator {
	suspend fun animate(scope: ScrollingScope, velocity: Float): Float
}
