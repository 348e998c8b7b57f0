/*
 * Maps a stream of news abstracts to an observable screen state, where null means loading, an
 * empty list shows a localized message, and anything else is shown as loaded items.
 */
package unnamed

import androidx.lifecycle.viewModelScope

class NewsListViewModel(newsService: NewsService) : ViewModelBase() {
    sealed class UiState {
        object Loading : UiState()
        data class NewsListIsEmpty(val message: String) : UiState()
        data class Loaded(val items: List<NewsAbstract>) : UiState()
    }

    /**
     * Stays Loading until the stream emits.
     */
    val state = StateFlowFactory.mutableStateFlow<UiState>(UiState.Loading)

    init {
        newsService.onNewsOpen()
        val newsFlow = newsService.promoStream()
        val collectFlow = CollectFlow<List<NewsAbstract>?>({
            when {
                it == null -> {
                    state.value = UiState.Loading
                }
                it.isEmpty() -> {
                    state.value = UiState.NewsListIsEmpty(Localization.section("news").getText("newsIsEmpty"))
                }
                else -> {
                    state.value = UiState.Loaded(it)
                }
            }
        }, newsFlow)
        // The collection runs in viewModelScope, which is cancelled when this view model is
        // cleared.
        CoroutineUtils.launchIn(collectFlow, viewModelScope)

        Logger.log("Initialized NewsListViewModel")
    }
}
