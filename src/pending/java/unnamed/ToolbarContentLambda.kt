package unnamed

// Restart lambda: calls BottomSheetContent again with the captured arguments and bit 0 of the flags set.
fun toolbarContentLambda(
    state: AlertSheet.AlertState,
    onCopy: () -> Unit,
    onSelectAll: () -> Unit,
    changed: Int
): (UiComposer, Int) -> Unit = { composer, _ ->
    BottomSheetContent(state, onCopy, onSelectAll, composer, changed or 1)
}
