/*
 * Pushes new anchors, resistance, thresholds and a velocity limit into a SwipeableState, then
 * processes the anchor change.
 */
package unnamed

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ResistanceConfig
import androidx.compose.material.SwipeableState
import androidx.compose.material.ThresholdConfig
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

@ExperimentalMaterialApi
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun <T : Any> SwipeableAnchorsUpdate(
    swipeState: SwipeableState<T>,
    anchors: Map<Float, T>,
    resistance: ResistanceConfig?,
    density: Density,
    fixThresholdTo: T.(target: T) -> ThresholdConfig,
    fixMinDistance: Dp,
) {
    // The old anchors are captured before reassignment so that processNewAnchors can compare the
    // old and new sets.
    val oldAnchors = swipeState.anchors
    swipeState.anchors = anchors
    swipeState.resistance = resistance
    swipeState.thresholds = AnchorTransition(anchors, fixThresholdTo, density)
    // Converts dp to px, so 125 dp at density 2 becomes 250f.
    swipeState.velocityThreshold = with(density) { fixMinDistance.toPx() }
    swipeState.processNewAnchors(oldAnchors, anchors)
}
