/*
 * Tracks hover enters that have not yet exited and, after each interaction, sets isHovered to
 * whether any remain.
 */
package unnamed

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.FlowCollector

class HoverCollector(
    private val list: MutableList<HoverInteraction.Enter>,
    private val isHovered: MutableValue<Boolean>,
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is HoverInteraction.Enter -> list.add(value)
            is HoverInteraction.Exit -> list.remove(value.enter)
            else -> {}
        }
        isHovered.value = list.isNotEmpty()
    }
}
