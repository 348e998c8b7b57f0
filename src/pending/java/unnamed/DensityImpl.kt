/*
 * Stores density and font scale and converts units with them; size and rounding conversions go to
 * shared helpers that receive this instance.
 */
package unnamed

internal data class DensityImpl(override val density: Float, override val fontScale: Float) :
    DensityScope {
    /**
     * Density 2f turns 10 px into 5f.
     */
    override fun toDp(px: Float): Float = px / density
    override fun toSp(px: Float): Float = px * density
    override fun toDpFromInt(px: Int): Float = px / density
    override fun roundToPx(dp: Float): Int = densityRoundToPx(dp, this)
    override fun toDpSize(size: Long): Long = densityToDpSize(size, this)
    override fun toPxFromSize(size: Long): Float = densityToPxFromSize(size, this)
    override fun toSize(dpSize: Long): Long = densityToSize(dpSize, this)
}
