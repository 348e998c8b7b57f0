package unnamed

import java.io.Serializable

/**
 * Represents a triad of values
 * @property first First value
 * @property second Second value
 * @property third Third value
 */
public data class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C
) : Serializable {
    /**
     * Triple(1, "a", true) prints as (1, a, true).
     */
    override fun toString(): String = "($first, $second, $third)"
}
