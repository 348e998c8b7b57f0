/*
 * Tween animation spec over vectors that forwards value and velocity queries to one float tween.
 * The tween is built from the duration, delay and easing.
 */
package unnamed

/**
 * Duration-based spec that delegates to a float tween spec built from
 * [durationMillis], [delayMillis] and [easing].
 */
class TweenSpec2<V : AnimationVector>(
	override val durationMillis: Int,
	override val delayMillis: Int,
	val easing: Easing
) : VectorizedDurationBasedAnimationSpec<V> {

	/**
	 * Built once per spec. VectorizedFloatAnimationSpec applies the float tween to each vector
	 * component separately.
	 */
	private val animation: VectorizedFloatAnimationSpec<V> =
		VectorizedFloatAnimationSpec(FloatTweenSpec(durationMillis, delayMillis, easing))

	override fun getValueFromNanos(
		playTimeNanos: Long,
		initialValue: V,
		targetValue: V,
		initialVelocity: V
	): V {

		return animation.getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
	}

	override fun getVelocityFromNanos(
		playTimeNanos: Long,
		initialValue: V,
		targetValue: V,
		initialVelocity: V
	): V {
		 // Velocity comes from the same tween, so it matches the value curve at every play time.
		 return animation.getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
	 }
}
