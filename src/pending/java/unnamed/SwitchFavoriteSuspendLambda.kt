/*
 * Toggles the favorites section and refreshes the view, doing nothing unless the view state is
 * Loaded.
 */
package unnamed

public suspend fun OneRowSearchViewModel.switchFavorite() {
    val calcedState = viewState.value
    if (calcedState !is OneRowSearchViewModel.ViewState.Loaded) return
    favoritesExpanded = !favoritesExpanded
    refreshViewState()
}
