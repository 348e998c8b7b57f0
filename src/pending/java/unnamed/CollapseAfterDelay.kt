/*
 * Collapses the bottom sheet over a 500 ms tween and then runs block, which waits for the
 * animation to finish.
 */
package unnamed

import androidx.compose.animation.core.tween
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
suspend fun BottomSheetState.collapseAfterDelay(block: () -> Unit) {
    animateTo(BottomSheetValue.Collapsed, tween(500))
    block()
}
