/*
 * Style that carries a packed Long color and rejects ColorUtils.Unspecified at construction.
 * Combining with other styles goes through StyleDefaults.merge and takeOrElse, and two instances
 * are equal when ColorUtils.areEqual accepts their values.
 */
package unnamed

class ColorStyle(val value : Long) : Duration2 {

    init {
        require(value != ColorUtils.Unspecified) {
            "ColorStyle value must be specified, use TextDrawStyle.Unspecified instead."
        }
    }

    override fun color(): Long = value

    override fun toString(): String {
        return "ColorStyle(value=${ColorUtils.format(value)})"
    }

    override fun plus(other: Duration2): Duration2 = StyleDefaults.merge(this, other)

    /**
     * The fallback is passed unevaluated to StyleDefaults.takeOrElse.
     */
    override fun plusLazy(fallback: () -> Duration2): Duration2 = StyleDefaults.takeOrElse(this, fallback)

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ColorStyle -> false
            !ColorUtils.areEqual(this.value, other.value) -> false
            else -> true
        }
    }

    override fun reset() {}

}
