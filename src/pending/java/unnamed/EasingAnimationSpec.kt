/*
 * Float animation over durationMillis after delayMillis, easing from f1 toward f2; times arrive in
 * nanoseconds and are truncated to whole milliseconds. getInterpolation gives the position,
 * getValue gives a per-second rate from a one-millisecond difference of positions, and getVelocity
 * gives that rate at the total duration.
 */
package unnamed

class EasingAnimationSpec(val durationMillis: Int, val delayMillis: Int, val easing: EasingFunction) : VectorizedFiniteSpec {

    override fun convert(converter: ValueConverter): VectorizedSpec {
        return VectorizedSpecImpl(this)
    }

    override fun getValue(l: Long, f1: Float, f2: Float, f3: Float): Float {
        // Example: 350,000,000 ns with delay 100 and duration 200 gives 250, which is coerced to
        // 200.
        val m = CommonUtils.coerceInLong((l / 1000000L) - delayMillis, 0L, durationMillis.toLong())
        return if (m < 0L) {
            0.0f
        } else if (m == 0L) {
            f3
        } else {
            val a1 = getInterpolation((m - 1) * 1000000L, f1, f2, f3)
            val a2 = getInterpolation(m * 1000000L, f1, f2, f3)
            (a2 - a1) * 1000.0f
        }
    }

    override fun getDurationNanos(f1: Float, f2: Float, f3: Float): Long {
        return (delayMillis + durationMillis) * 1000000L
    }

    override fun getVelocity(f1: Float, f2: Float, f3: Float): Float {
        return getValue(getDurationNanos(f1, f2, f3), f1, f2, f3)
    }

    override fun getInterpolation(l: Long, f1: Float, f2: Float, f3: Float): Float {
        val m = CommonUtils.coerceInLong((l / 1000000L) - delayMillis, 0L, durationMillis.toLong())
        // A zero duration yields fraction 1, which avoids a division by zero.
        val a1 = if (durationMillis == 0) 1.0f else (m.toFloat() / durationMillis)
        val a2 = this.easing.transform(CommonUtils.coerceInFloat(a1, 0.0f, 1.0f))
        val converter = VectorConverters.floatConverter
        return f2 * a2 + (1 - a2) * f1
    }
}
