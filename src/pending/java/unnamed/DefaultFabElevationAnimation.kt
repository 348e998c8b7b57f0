/*
 * Animates tonal elevation to targetElevation. The previous interaction passed along is the press,
 * hover or focus whose default elevation equals the current target value, or null when none match.
 */
package unnamed

suspend fun DefaultFabElevationAnimation(
    tonalElevation: Animatable<Dp, AnimationVector1D>,
    defaults: DefaultFloatingActionButtonElevation,
    targetElevation: Dp,
    interaction: Interaction?
) {
    val target = when (tonalElevation.targetValue) {
        defaults.pressedElevation -> PressInteraction.Press(Offset.Zero)
        defaults.hoveredElevation -> HoverInteraction.Enter()
        defaults.focusedElevation -> FocusInteraction.Focus()
        else -> null
    }
    tonalElevation.animateElevation(
        targetElevation,
        target,
        interaction
    )
}
