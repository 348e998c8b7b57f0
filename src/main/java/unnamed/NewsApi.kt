/*
 * Unwraps NewsClient's replies, returning only each reply's data list: the whole news list, or the
 * expanded content of one item by its id.
 */
package unnamed

import com.calrarex.webapi.api_models.ExpandedNewsApiModel
import com.calrarex.webapi.api_models.NewsApiModel

/** The firm's news calls (NewsClient) with their replies' data. */
object NewsApi {
    suspend fun getNews(): List<NewsApiModel> = NewsClient.fetchNews().data

    suspend fun getNewsContent(newsId: Int): List<ExpandedNewsApiModel> = NewsClient.fetchNewsItem(newsId).data
}
