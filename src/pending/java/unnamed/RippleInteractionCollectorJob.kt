/*
 * Suspends while collecting the source's interactions, routing each one to a collector that
 * launches animations in this scope.
 */
package unnamed

import androidx.compose.foundation.interaction.InteractionSource
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.RippleInteractionCollectorJob(
    interactionSource: InteractionSource,
    rippleState: BorderedDrawable
) =
    interactionSource.interactions.collect(InteractionCollector(rippleState, this))
