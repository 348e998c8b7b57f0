/*
 * Decay animation whose target, duration and end velocity are all computed at construction from a
 * start value and a start velocity. The spec is vectorized once, and both getters query it with
 * the same stored initial vectors. Once the animation reports finished, the getters return the
 * precomputed target and end velocity instead.
 */
package unnamed

class DecayAnimation2<T, V : AnimationVector>(
	animationSpec: DecayAnimationSpec<T>,
	override val typeConverter: TwoWayConverter<T, V>,
	val initialValue: T,
	initialVelocityVector: V
) : Animation<T, V> {
	val animationSpec: VectorizedDecayAnimationSpec<V> = animationSpec.vectorize(typeConverter)
	val initialValueVector: V = typeConverter.convertToVector(initialValue)
	/**
	 * Copied so that later changes to the caller's vector do not alter the animation.
	 */
	val initialVelocityVector: V = initialVelocityVector.copy()
	override val targetValue: T =
		typeConverter.convertFromVector(this.animationSpec.getTargetValue(initialValueVector, initialVelocityVector))
	override val durationNanos: Long = this.animationSpec.getDurationNanos(initialValueVector, initialVelocityVector)
	/**
	 * Copied because init clamps it in place.
	 */
	val endVelocity: V =
		this.animationSpec.getVelocityFromNanos(durationNanos, initialValueVector, initialVelocityVector).copy()

	init {
		// Keep the end velocity within the spec's absolute velocity threshold
		for (i in 0 until endVelocity.size) {
			// For example, with a threshold of 0.5, an end component of -2.0 becomes -0.5 and one
			// of 0.3 stays 0.3.
			endVelocity[i] = endVelocity[i].coerceIn(
				-this.animationSpec.absVelocityThreshold,
				this.animationSpec.absVelocityThreshold
			)
		}
	}

	override val isInfinite: Boolean
		get() = false

	override fun getVelocityVectorFromNanos(playTimeNanos: Long): V {
		// While unfinished, the velocity comes from the spec at that play time. After that, it is
		// the clamped end velocity.
		if (!isFinishedFromNanos(playTimeNanos)) {
			return animationSpec.getVelocityFromNanos(playTimeNanos, initialValueVector, initialVelocityVector)
		}
		return endVelocity
	}

	override fun getValueFromNanos(playTimeNanos: Long): T {
		// A finished animation returns targetValue exactly, not a value recomputed from the spec.
		if (!isFinishedFromNanos(playTimeNanos)) {
			return typeConverter.convertFromVector(
				animationSpec.getValueFromNanos(playTimeNanos, initialValueVector, initialVelocityVector)
			)
		}
		return targetValue
	}
}
