package unnamed

suspend fun addComment(
    onValueChange: (String) -> Unit,
    text: String,
    viewModel: BottomSheetState
) {
    // The text is delivered before the sheet collapses.
    onValueChange(text)
    viewModel.collapse()
}
