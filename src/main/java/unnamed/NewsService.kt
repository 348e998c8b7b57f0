/*
 * Contract of the news source. Screens call onNewsOpen and then observe the list through
 * promoStream. They fetch single items as ApiResults, either by id or from a promo action.
 * Connectivity changes arrive through onNetworkStateChanged.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.promoactions.PromoAction

/** The firm's news: the list (loaded on opening, null until then) and an item's content. */
interface NewsService {
    /** Loads the list unless it is loaded already. */
    fun onNewsOpen()

    fun promoStream(): StateFlow<List<NewsAbstract>?>

    suspend fun getNewsContent(newsId: Int): ApiResult<NewsContent>

    /** The content of the news item a promo action names. */
    suspend fun getPromoNewsContent(action: PromoAction): ApiResult<NewsContent>

    suspend fun onNetworkStateChanged(statusNowConnected: Boolean)
}
