/*
 * Suspends while collecting interactionSource, keeping a fresh list of open hover enters that
 * HoverCollector uses to update isHovered.
 */
package unnamed

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.InteractionSource

private suspend fun collectIsHovered(
    interactionSource: InteractionSource,
    isHovered: MutableValue<Boolean>
) {
    val lst = mutableListOf<HoverInteraction.Enter>()

    interactionSource.interactions.collect(HoverCollector(lst, isHovered))
}
