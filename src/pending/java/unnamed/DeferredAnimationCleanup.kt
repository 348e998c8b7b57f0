/*
 * On dispose, removes the deferred's animation, if any, from the transition's animations.
 */
package unnamed

class DeferredAnimationCleanup(
	val animation: StateTransition,
	val deferred: StateTransition.Deferred
) : DisposeResult {
	override fun dispose() {
		deferred.data?.animation?.let { animation.animations.remove(it) }
	}
}
