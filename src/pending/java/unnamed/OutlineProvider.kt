package unnamed

interface OutlineProvider {
	/**
	 * Builds the outline for the given size, layout direction and density.
	 */
	fun createOutline(size: Long, layoutDirection: LayoutDirection, density: Density): Outline
}
