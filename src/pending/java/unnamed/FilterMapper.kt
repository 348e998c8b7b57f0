/*
 * Maps a BottomSheetValue to a new BottomSheetState that carries the stored animation spec and
 * predicate unchanged.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec

class FilterMapper(
    private val progressState: AnimationSpec<Float>,
    private val predicate: (BottomSheetValue) -> Boolean
) : (BottomSheetValue) -> BottomSheetState {

    override fun invoke(it: BottomSheetValue): BottomSheetState {
        return BottomSheetState(
            currentValue = it,
            progressState = progressState,
            predicate = predicate
        )
    }
}
