/*
 * Lays out an empty node whose measure policy comes from the input state and the value callback,
 * then draws the selection handles and possibly a cursor handle.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Layout

@Composable
internal fun SelectionHandlesContent(
    state: SelectionManager,
    manager: TextInputState,
    enabled: Boolean,
    allowZeroLengthSelection: Boolean,
    rawOnUserValueChange: (TextInputValue) -> Unit,
) {
    val measurePolicy = SelectionLayoutPolicy(manager, rawOnUserValueChange)
    Layout(
        content = {},
        measurePolicy = measurePolicy
    )
    SelectionHandleRenderers.SelectionHandles(
        state = state,
        isVisible = manager.handleMode == HandleMode.Selection &&
                manager.coordinates?.isAttached == true && enabled
    )
    // The cursor handle is skipped when zero-length selection is allowed or the field is disabled.
    if (manager.handleMode == HandleMode.Cursor && !allowZeroLengthSelection && enabled) {
        SelectionHandleRenderers.CursorHandle(state = state)
    }
}
