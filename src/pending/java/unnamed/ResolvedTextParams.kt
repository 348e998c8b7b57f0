/*
 * A mutable holder of the settings that text was resolved with. It adds a cache key built from the
 * style, density and font resolver, using TextKeys.DEFAULT text and one line.
 */
package unnamed

private class ResolvedTextParams(
    var layoutDirection: LayoutDirection,
    var density: DensityScope,
    var fontFamilyResolver: FontFamily.Resolver,
    var resolvedStyle: TextStyle,
    var typeface: Any
) {

    /**
     * Computed once, at construction. Later changes to resolvedStyle, density or
     * fontFamilyResolver do not update it.
     */
    var cacheKey = TextKeys.compute(
        resolvedStyle = resolvedStyle,
        density = density,
        fontFamilyResolver = fontFamilyResolver,
        text = TextKeys.DEFAULT,
        maxLines = 1
    )
}
