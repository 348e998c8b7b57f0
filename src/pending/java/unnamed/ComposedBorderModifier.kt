/*
 * Builds a modifier that draws selection-handle styling in the current selection handle color. It
 * reads SelectionColors from the composition local, passes that color with enabled, shape and clip
 * into SelectionHandleCacheLambda, wraps it through drawCached, and chains the result onto the
 * incoming modifier. All of this runs inside one replaceable group, whose start and end must stay
 * paired.
 */
package unnamed

class ComposedBorderModifier(
    val enabled: Boolean,
    val shape: TextDirectionKind,
    val clip: Boolean
) : ComposableFunction<Modifier2, GroupComposer, Int, Modifier2> {
    override fun invoke(modifier: Modifier2, composer: GroupComposer, changed: Int): Modifier2 {
        composer.startReplaceableGroup(-1538687176)
        val borderColor = (composer.consume(SelectionColorLocals.localSelectionColors) as SelectionColors).selectionHandleColor
        val border = SelectionHandleCacheLambda(borderColor, enabled, shape, clip)

        val borderWithLayer = CoroutineScopes.drawCached(border)

        val result = modifier.then(
            borderWithLayer
        )
        composer.endReplaceableGroup()
        return result
    }
}
