/*
 * Adds one accessibility action to a bottom sheet's semantics: Expand when the sheet is collapsed,
 * and Collapse in any other state. Each action launches the state change in the given scope and
 * returns true at once, without waiting for the animation.
 */
package unnamed

import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetCollapseSemantics(
    val anchor: Float,
    val sheetState: ScaffoldStates,
    val offsetState: State<Float>,
    val scope: CoroutineScope
) : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        // No action is added while the current offset equals the anchor.
        if (anchor != offsetState.value) {
            if (sheetState.bottomSheetState.currentValue() == BottomSheetValue.Collapsed) {
                semantics.set(SemanticsActions.Expand, AccessibilityAction(null) {
                    scope.launch { sheetState.bottomSheetState.expand() }
                    true
                })
            } else {
                semantics.set(SemanticsActions.Collapse, AccessibilityAction(null) {
                    scope.launch { sheetState.bottomSheetState.collapse() }
                    true
                })
            }
        }

        return
    }
}
