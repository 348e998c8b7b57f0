/*
 * Turns a pair of anchor offsets into a swipe threshold position, using the ThresholdConfig chosen
 * for their anchor values.
 */
package unnamed

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ThresholdConfig
import androidx.compose.ui.unit.Density

@OptIn(ExperimentalMaterialApi::class)
internal class AnchorTransition<T>(
    private val anchors: Map<Float, T>,
    private val fromThreshold: T.(target: T) -> ThresholdConfig,
    private val density: Density,
) : (Float, Float) -> Float {
    override fun invoke(_from: Float, _to: Float): Float {
        // Both offsets must be keys of anchors, because getValue throws NoSuchElementException
        // otherwise.
        val list = anchors.getValue(_from)
        val target = anchors.getValue(_to)
        val thresholdConfig = list.fromThreshold(target)
        return with(thresholdConfig) { density.computeThreshold(_from, _to) }
    }
}
