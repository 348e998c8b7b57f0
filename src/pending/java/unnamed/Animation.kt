/*
 * Describes a timed animation whose values convert to vectors; by default it counts as finished
 * once play time reaches the duration.
 */
package unnamed

interface Animation<T, V : VectorValue> {
    fun getDurationNanos(): Long
    fun getTargetValue(): T
    fun getValueFromNanos(playTimeNanos: Long): T
    fun getVelocityVectorFromNanos(playTimeNanos: Long): V
    fun getConverter(): ValueConverter<T, V>

    fun isInfinite(): Boolean

    // 默认方法在接口中实现
    fun isFinishedAt(playTimeNanos: Long): Boolean =
        playTimeNanos >= getDurationNanos()
}
