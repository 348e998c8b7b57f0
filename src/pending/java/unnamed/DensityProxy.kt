/*
 * Density scope that reads density and fontScale on each access from a swappable densityProvider,
 * which is EmptyDensityHolder until replaced; graphicsLayer stores the layer it builds.
 */
package unnamed

class DensityProxy : DensityScope {
    /**
     * With density 2, toSp(10) gives 20 and toDp(10) gives 5.
     */
    override fun toSp(px: Float): Float = px * density
    override fun toDpFromInt(px: Int): Float = px / density
    override fun toDp(px: Float): Float = px / density

    override val density: Float
        get() = densityProvider.density.density
    override val fontScale: Float
        get() = densityProvider.density.fontScale
    val size: Long get() = densityProvider.size

    lateinit var layer: GraphicsLayer
    var densityProvider: DensityHolder = EmptyDensityHolder
    fun graphicsLayer(block: GraphicsLayerScope.() -> Unit): GraphicsLayer = GraphicsLayer(block)
        .also { layer = it }
}
