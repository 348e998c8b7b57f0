/*
 * Starts a button's elevation animation toward a new default value, rebuilding the interaction
 * that the current target elevation stands for.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp

suspend fun ButtonElevationCoroutine(
    animatable: Animatable<Dp, AnimationVector1D>,
    defaultElevation: DefaultButtonElevation,
    newDefaultElevation: Dp,
    elevation: Interaction
) {
    val current: Dp = animatable.targetValue
    // The target is checked against the pressed, hovered and focused elevations in that order, so
    // when two are equal the first wins. For example, if pressed and hovered are both 8.dp, a
    // target of 8.dp yields a Press. Any other target yields null.
    val lastInteraction: Interaction? = when (current) {
        defaultElevation.pressedElevation -> PressInteraction.Press(Offset.Zero)
        defaultElevation.hoveredElevation -> HoverInteraction.Enter()
        defaultElevation.focusedElevation -> FocusInteraction.Focus()
        else -> null
    }
    // The rebuilt previous interaction and the new one are passed along together.
    animatable.animateElevation(newDefaultElevation, lastInteraction, elevation)
}
