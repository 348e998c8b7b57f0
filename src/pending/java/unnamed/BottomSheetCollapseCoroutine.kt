/*
 * Animates the wrapped scaffold's bottom sheet to collapsed over a 500 ms tween.
 */
package unnamed

internal class BottomSheetCollapseCoroutine(private val bottomSheetState: ScaffoldStates) {
    suspend operator fun invoke() {
        bottomSheetState.bottomSheetState.animateTo(BottomSheetValue.Collapsed, tween(500))
    }
}
