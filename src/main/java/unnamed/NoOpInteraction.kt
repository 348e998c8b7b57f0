/*
 * Compose interaction type that carries no data and adds no members.
 */
package unnamed
import androidx.compose.foundation.interaction.Interaction

internal class NoOpInteraction : Interaction
