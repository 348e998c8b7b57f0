/*
 * Turns a component's press, focus and hover interactions into an animated Dp state. Start events
 * are collected into a state list, and their matching end events remove them. The most recent
 * event still in the list picks a target from the four constructor values. An Animatable then
 * moves toward that target whenever it changes.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.collect

class InteractionAlphaProvider(
    val defaultValue: Float,
    val pressedValue: Float,
    val focusedValue: Float,
    val hoveredValue: Float
) : InteractionStateProvider {
    @Composable
    override fun asState(interactionSource: InteractionSource): State<Dp> {
        // Starting interactions are recorded and removed again when they end, so the last one
        // still active decides the target.
        val interactions = remember { mutableStateListOf<Interaction>() }

        LaunchedEffect(interactionSource) {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> interactions.add(interaction)
                    is FocusInteraction.Focus -> interactions.add(interaction)
                    is HoverInteraction.Enter -> interactions.add(interaction)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                    is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                    is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                }
            }
        }

        // Example: focus then press leaves [Focus, Press], so the target is pressedValue.
        // Releasing drops Press, and the target falls back to focusedValue. An empty list gives
        // defaultValue.
        val interaction = interactions.lastOrNull()
        val target = when (interaction) {
            is PressInteraction.Press -> pressedValue
            is FocusInteraction.Focus -> focusedValue
            is HoverInteraction.Enter -> hoveredValue
            else -> defaultValue
        }

        // Remembered once, so it begins at the first target and later targets are reached only by
        // animation. Null means no visibility threshold.
        val animatable = remember { Animatable(Dp(target), Dp.VectorConverter, null) }

        // A new target cancels the running animation and starts another from the current value.
        LaunchedEffect(Dp(target)) {
            animatable.animateTo(Dp(target))
        }

        return animatable.asState()
    }
}
