/*
 * Loads one news item when the view model is created and publishes the outcome through state,
 * which starts at Loading. The service calls run on the IO dispatcher, and state is then set to
 * Content or Error from viewModelScope.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.client.domain.promoactions.PromoAction

class NewsItemViewModel(private val newsService: NewsService, contentId: Int?, promoAction: PromoAction?) : ViewModelBase() {
    /**
     * Written only by the init coroutine; stays Loading until the lookup finishes.
     */
    val state = MutableStateFlow<NewsState>(NewsState.Loading)

    init {
        viewModelScope.launch {
            // Load by content id first, fall back to the promo action
            val result = withContext(Dispatchers.IO) {
                // A null from getNewsContent falls through to the promo action rather than ending
                // the load.
                if (contentId != null) {
                    val result = newsService.getNewsContent(contentId)
                    if (result != null) {
                        return@withContext result
                    }
                }
                if (promoAction != null) {
                    return@withContext newsService.getPromoNewsContent(promoAction)
                } else {
                    return@withContext null
                }
            }

            // Also reached when contentId was given but returned null and promoAction is null.
            if (result == null) {
                state.value = NewsState.Error("Neither contentId nor promoAction provided")
                return@launch
            }

            // A result with both data and error set ends as Error, since the error branch runs
            // last; with neither set, state stays Loading.
            result.data?.let { data ->
                if (data.htmlContent == null) {
                    state.value = NewsState.Error("No content")
                } else {
                    state.value = NewsState.Content(data.htmlContent, data.date, data.title)
                }
            }

            result.error?.let { error ->
                state.value = NewsState.Error(error.errorMessage().orEmpty())
            }
        }
    }
}
