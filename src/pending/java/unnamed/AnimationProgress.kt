/*
 * Holds one animation's run: observable value and running flag, a velocity built by copyVector
 * from the initial one, target, start and last-frame times, and a finish callback.
 */
package unnamed

class AnimationProgress<T, V : AnimVector>(
    initialValue: Any?,
    val typeConverter: ValueConverter<T, V>,
    initialVelocityVector: V,
    var lastFrameTimeNanos: Long,
    val targetValue: T,
    val startTimeNanos: Long,
    val onFinished: () -> Unit
) {
    val value: T
        get() = valueState.value as T

    val valueState = observableStateOf(initialValue)

    var velocityVector: V = copyVector(initialVelocityVector) as V

    val isRunningState = observableStateOf(true)
}
