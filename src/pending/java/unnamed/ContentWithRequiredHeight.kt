/*
 * Composable body for a full-width surface with a minimum height that reports size changes through
 * heightState. It builds the modifier chain, attaches a remembered size-change listener, wraps the
 * caller's column content, and passes all of it to SurfaceHost with a packed flags word. When the
 * change bits allow it, the whole body is skipped.
 */
package unnamed

class ContentWithRequiredHeight(
    private val modifier: Modifier,
    private val minHeight: Dp,
    private val heightState: MutableState<Float>,
    private val shape: OutlineProvider,
    private val color: Color,
    private val contentColor: Color,
    private val elevation: Dp,
    private val changed: Int,
    private val changed1: Int,
    private val content: Function3<ColumnScope, Composer, Int, Unit>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, integer: Int) {
        // Work is skipped only when the masked bits equal 2 and the composer is skipping. For
        // example, integer = 6 gives 6 and 0xb = 2.
        if ((integer and 0xb) != 2 ||
            !composer.skipping
        ) {
            val sizedModifier = modifier
                .fillMaxWidth()
                .requiredHeightIn(min = minHeight)
            // The size listener is remembered per height state
            composer.startReplaceableGroup(1157296644)
            val stateChanged = composer.changed(heightState)
            var sizeListener = composer.rememberedValue()
            // A new HeightUpdater is made only when heightState changed or nothing is stored yet,
            // so recompositions reuse one listener.
            if (stateChanged || sizeListener === Composer.Empty) {
                sizeListener = HeightUpdater(heightState)
                composer.updateRememberedValue(sizeListener)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val measuredModifier = sizedModifier.onSizeChanged(sizeListener as Function1<IntSize, Unit>)
            // The content lambda is kept under a fixed key, so its identity survives
            // recompositions.
            val surfaceContent = composableLambda(composer, 170554245, SurfaceContent(content, changed))
            // Shifting changed1 by six bits moves its slices into the 0x380 and 0x1c00 ranges. For
            // example, 5 becomes 0x140, and only 0x100 of that survives the masks.
            val shiftedChanged = changed1 shl 6
            // The flags combine 0x180000 with bits of changed shifted right by 21 and 12 and with
            // the two changed1 slices. The fifth argument is null.
            SurfaceHost(
                measuredModifier,
                shape,
                color,
                contentColor,
                null,
                elevation,
                surfaceContent,
                composer,
                0x180000 or ((changed shr 21) and 0x70) or (shiftedChanged and 0x380) or
                    (shiftedChanged and 0x1c00) or ((changed shr 12) and 0x70000),
                16
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
