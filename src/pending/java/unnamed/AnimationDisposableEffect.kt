/*
 * When invoked, adds the child animation to its group's list and returns an AnimationDisposer that
 * holds both the group and the animation.
 */
package unnamed

class AnimationDisposableEffect(
    private val animatable: AnimationGroup<Any>,
    private val animation: AnimationGroup<Any>.ChildAnimation<Any, Any>
) : (DisposableScope) -> Any {
    override fun invoke(scope: DisposableScope): Any {
        animatable.animations.add(animation)
        return AnimationDisposer(animatable, animation)
    }
}
