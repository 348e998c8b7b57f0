/*
 * Describes a tween by duration, delay and easing, defaulting to 300, 0 and j51.a; a ignores its
 * converter and builds nn5 from these three values.
 */
package unnamed

class TweenSpec<T>(
    val duration: Int = 300,
    val delay: Int = 0,
    val easing: i51 = j51.a
) : b51<T> {
    override fun a(converter: ag5): hn5 {
        return nn5(duration, delay, easing)
    }

    override fun equals(other: Any?): Boolean =
        other is TweenSpec<*> &&
                other.duration == this.duration &&
                other.delay == this.delay &&
                other.easing == this.easing

    /**
     * Hashes the same three fields that equals compares, so equal specs hash alike.
     */
    override fun hashCode(): Int {
        var result = duration
        result = 31 * result + easing.hashCode()
        result = 31 * result + delay
        return result
    }
}
