/*
 * A function object that fills a list with the items of a loaded UiState. Each item is keyed by
 * itself and drawn by ListItemContent with the selection callback and selectedIndex.
 */
package unnamed

internal class LazyListContentBuilder(
    private val uiState: UiState,
    private val onItemSelected: (String) -> Unit,
    private val selectedIndex: Int
) : (AsyncValueCallback) -> Unit {
    override fun invoke(lazyColumn: AsyncValueCallback) {
        // Throws ClassCastException if uiState is not UiState.Loaded when invoked.
        val state = uiState as UiState.Loaded
        lazyColumn.items(
            items = state.actualItems,
            key = { it },
            itemContent = { item ->
                ListItemContent(item, onItemSelected, selectedIndex)
            })
    }
}
