/*
 * Collapses the bottom sheet with a 500 ms tween, then passes both strings to block.
 */
package unnamed

import androidx.compose.animation.core.tween
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi

@OptIn(ExperimentalMaterialApi::class)
public suspend fun BottomSheetState.addDialogSubmit(
    first: String,
    second: String,
    block: (first: String, second: String) -> Unit,
) {
    animateTo(
        targetValue = BottomSheetValue.Collapsed,
        animationSpec = tween(durationMillis = 500),
    )
    // This runs only after animateTo has returned, once the collapse animation is over.
    block(first, second)
}
