/*
 * A composed modifier that draws a blinking cursor. It remembers a float animatable that starts at
 * 1. Only while the field state has focus, the selection is collapsed and the brush can draw, it
 * launches CursorBlinkEffect and adds a CursorDrawer draw modifier.
 */
package unnamed

class ComposedPointerModifier(
    val target: Brush,
    val enabledState: TextFieldState,
    val constraints: TextFieldValue,
    val onChange: OffsetMapping
) : LambdaBase(3), (Modifier, Composer, Int) -> Modifier {

    override fun invoke(modifier: Modifier, composer: Composer, flags: Int): Modifier {
        composer.startReplaceableGroup(1634330012)
        composer.startReplaceableGroup(-492369756)
        var scaleSlot = composer.rememberedValue()
        if (scaleSlot == Composer.Empty) {
            // Created once for this slot position and reused, so the blink value survives
            // recomposition.
            scaleSlot = animatableOf(1f)
            composer.updateRememberedValue(scaleSlot)
        }
        composer.endReplaceableGroup()
        val scale = scaleSlot as FloatAnimatable
        // A solid brush with an unspecified color draws nothing
        val brushSpecified = target !is SolidColorBrush || target.color != Colors.UNSPECIFIED
        val result = if (enabledState.hasFocus() && TextRange.isCollapsed(constraints.selection) && brushSpecified) {
            // The keys are the brush, the text and the selection range, so a change to any of them
            // restarts the blink effect.
            LaunchedEffect(target, constraints.text, TextRange(constraints.selection), CursorBlinkEffect(scale, null), composer)
            modifier.then(DrawContentModifier(CursorDrawer(scale, onChange, constraints, enabledState, target)))
        } else {
            Modifier
        }
        composer.endReplaceableGroup()
        return result
    }
}
