/*
 * Turns a stream of interactions into ripple and border animations. Press, release and cancel go
 * to the ripple state. Hover, focus and drag events are tracked in the border's list of current
 * interactions. Whenever the newest entry in that list changes, a coroutine launched in the given
 * scope either animates the border alpha toward a target or removes the highlight.
 */
package unnamed

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class InteractionCollector(
    private val rippleState: BorderedDrawable,
    private val scope: CoroutineScope
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Press -> rippleState.handlePress(value, scope)
            is PressInteraction.Release -> rippleState.handleEnd(value.press)
            is PressInteraction.Cancel -> rippleState.handleEnd(value.press)
            else -> {
                with(rippleState.border) {
                    // The list works like a stack, because each end event removes its own start
                    // event. After Focus, then Hover, then Hover exit, Focus is the newest entry
                    // again.
                    val interactions = currentInteractions
                    val targetAlpha: Float
                    // These flags describe the incoming event, not the newest remaining entry, and
                    // they pick the target alpha below.
                    val isHover = value is HoverInteraction.Enter
                    val isFocused = value is FocusInteraction.Focus
                    val isDragged = value is DragInteraction.Start

                    // Any other event type returns from emit without touching the border state.
                    when (value) {
                        is HoverInteraction.Enter -> interactions.add(value)
                        is HoverInteraction.Exit -> interactions.remove(value.enter)
                        is FocusInteraction.Focus -> interactions.add(value)
                        is FocusInteraction.Unfocus -> interactions.remove(value.focus)
                        is DragInteraction.Start -> interactions.add(value)
                        is DragInteraction.Stop -> interactions.remove(value.start)
                        is DragInteraction.Cancel -> interactions.remove(value.start)
                        else -> return // We don't currently have any ripple for other events
                    }

                    val newInteraction = interactions.lastOrNull()
                    // If an older entry goes away under a newer one, nothing is animated. For
                    // example, after Focus then Hover, an Unfocus leaves Hover as the newest
                    // entry.
                    if (currentInteraction != newInteraction) {
                        if (newInteraction != null) {
                            targetAlpha = if (isHover) {
                                alphas.value.hovered
                            } else if (isFocused) {
                                alphas.value.focused
                            } else if (isDragged) {
                                alphas.value.dragged
                            } else {
                                0f
                            }

                            // Hover fades in with DefaultTweenSpec; focus and drag use a 45 ms
                            // linear tween.
                            val incomingSpec: TweenSpec<Float> = when (newInteraction) {
                                is HoverInteraction.Enter -> DefaultTweenSpec
                                is FocusInteraction.Focus -> TweenSpec(durationMillis = 45, easing = LinearEasing)
                                is DragInteraction.Start -> TweenSpec(durationMillis = 45, easing = LinearEasing)
                                else -> DefaultTweenSpec
                            }
                            // The animation is launched rather than awaited, so emit returns at
                            // once and later events are not held up.
                            scope.launch {
                                handleInteraction(
                                    this@with,
                                    targetAlpha,
                                    incomingSpec,
                                )
                            }
                        } else {
                            // The outgoing spec depends on the interaction being replaced
                            val outgoingSpec: TweenSpec<Float> = when (currentInteraction) {
                                is HoverInteraction.Enter -> DefaultTweenSpec
                                is FocusInteraction.Focus -> DefaultTweenSpec
                                is DragInteraction.Start -> TweenSpec(durationMillis = 150, easing = LinearEasing)
                                else -> DefaultTweenSpec
                            }
                            // After a drag, the highlight fades out over a 150 ms linear tween;
                            // after any other interaction, DefaultTweenSpec is used.
                            scope.launch {
                                handleRemoval(
                                    this@with,
                                    outgoingSpec,
                                )
                            }
                        }
                        // This is set only after launching, so the outgoing spec above still sees
                        // the interaction being replaced.
                        currentInteraction = newInteraction
                    }
                }
            }
        }
    }
}
