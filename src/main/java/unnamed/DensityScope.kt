/*
 * Declares density-based conversions of floats, ints and packed longs between scaled and unscaled
 * values, plus the density itself and a secondary scale.
 */
package unnamed

/**
 * Conversions of values that depend on the density.
 */
interface DensityScope {
    fun toScaledFloat(value: Float): Float

    fun secondaryScale(): Float

    fun fromScaledFloat(value: Float): Float

    fun fromScaledInt(value: Int): Float

    val density: Float

    fun toScaledInt(value: Float): Int

    fun convertPacked(value: Long): Long

    fun packedToFloat(value: Long): Float

    fun convertPackedBack(value: Long): Long
}
