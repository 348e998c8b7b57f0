/*
 * Loads the news list into a shared state flow and serves single news items, marking an opened
 * item as read in the cached list. The cached list is cleared whenever the account state emits and
 * is fetched lazily by onNewsOpen while empty. Failed fetches retry once a second while the
 * network is connected; if the network is gone, a pending flag lets onNetworkStateChanged start
 * the fetch again on reconnect. Starting a fetch cancels the previously launched refresh job.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.promoactions.PromoAction

internal class NewsServiceImpl (accountService: AccountService) : NewsService, BaseViewModel() {
    private val newsService = NewsApi
    private val newsState = MutableStateFlow<List<NewsAbstract>?>(null)
    private var refreshPending = false
    private var refreshJob: Job? = null

    init {
        // Clearing the cache makes the next onNewsOpen fetch the list again for the current
        // account.
        accountService.accountState.onEach {
            newsState.value = null
        }.launchIn(scope)
    }

    // Retries once a second until the news list is loaded or the network is gone
    private suspend fun fetchUntilLoaded() {
        if (!isNetworkConnected()) {
            refreshPending = true
            return
        }
        while (true) {
            // fetchNews catches exceptions itself, so this loop sees only result values and never
            // an exception from the API call.
            when (val result = fetchNews()) {
                is ApiResult.Success -> {
                    newsState.value = result.data
                    return
                }
                is ApiResult.Error, is ApiResult.Failure -> {
                    if (!isNetworkConnected()) {
                        refreshPending = true
                        return
                    }
                    // The loop ends only on success or when the network drops, so it keeps
                    // retrying while connected.
                    delay(1000)
                }
            }
        }
    }

    override suspend fun onNetworkStateChanged(statusNowConnected: Boolean) {
        // The passed flag is not used; connectivity is checked again here, and loading restarts
        // once connected if refreshPending was set earlier.
        if(isNetworkConnected() && refreshPending){
            refreshJob?.cancel()
            refreshJob = scope.launch {
                fetchUntilLoaded()
            }
        }
    }

    override suspend fun getNewsContent(newsId: Int): ApiResult<NewsContent> = getNewsContentInternal(newsId)

    private suspend fun fetchNews():ApiResult<List<NewsAbstract>>{
        return try {
            ApiResult.Success(newsService.getNews().map {
                NewsAbstract(
                    id = it.id,
                    title = it.title ?: "",
                    shortDescription =  it.shortText ?: "",
                    dateTime = it.dt?.let { parseDateTime(it, "yyyy.M.d HH:mm") },
                    isRead = it.readed
                )
            })
        }catch (ex:Exception){
            ApiResult.Failure(ex)
        }
    }

    private suspend fun getNewsContentInternal(newsId: Int): ApiResult<NewsContent> {
        // Non-positive ids are rejected with a BadRequest error without calling the API.
        if(newsId <= 0) return ApiResult.Error(Constants.BadRequest(-1, "Invalid id: $newsId"))
        return try{
            // Only the first element of the returned list is used; an empty list throws, and the
            // catch below turns that into Failure.
            val exepanded = newsService.getNewsContent(newsId)[0]
            // The item is marked as read only after its content loaded successfully.
            ApiResult.Success(NewsContent(
                id = exepanded.id,
                title = exepanded.title ?: "",
                htmlContent =  exepanded.body,
                date = exepanded.dt?.let { parseDateTime(it, "yyyy.M.d HH:mm") }
            )).also { markNewsRead(newsId) }
        }catch (ex:Exception){
            ApiResult.Failure(ex)
        }
    }

    private fun markNewsRead(newsId: Int) {
        // The list is copied, so the cached value is not changed in place and a new list is
        // emitted.
        val newsList = newsState.value?.toMutableList()
        // Not loaded yet (an item opened by a link): nothing to mark.
        if(newsList == null) return
        val newsIndex = newsList.indexOfFirst { it.id == newsId }
        if (newsIndex < 0) return
        val oldNews = newsList[newsIndex]
        // The entry is rebuilt with isRead set to true, keeping every other field.
        newsList[newsIndex] = NewsAbstract(
            id = oldNews.id,
            title = oldNews.title,
            shortDescription = oldNews.shortDescription,
            dateTime = oldNews.dateTime,
            isRead = true
        )
        newsState.emitIn(scope, newsList)
    }

    /**
     * Callers get the mutable flow itself and share this cache; null means the list is not loaded.
     */
    override fun promoStream(): MutableStateFlow<List<NewsAbstract>?> = newsState

    override suspend fun getPromoNewsContent(action: PromoAction): ApiResult<NewsContent> =
        getNewsContentInternal(action.newsContentId)

    override fun onNewsOpen() {
        // A fetch starts only when nothing is cached.
        if(newsState.value != null) return
        refreshJob?.cancel()
        refreshJob = scope.launch {
            fetchUntilLoaded()
        }
    }
}
