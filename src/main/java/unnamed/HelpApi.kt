/*
 * Declares the help topics repository and fetches the raw topic list, keeping only the response's
 * data.
 */
package unnamed

import com.calrarex.webapi.api_models.OrderProblemApiModel

/** The firm's help topics. */
interface HelpRepository {
    suspend fun findAll(): List<HelpItem>
}

object HelpApi {
    /** All help topics of the firm (HelpClient's order/get/problem_list). */
    suspend fun fetchAll(): List<OrderProblemApiModel> = HelpClient.fetchProblemsList().data
}
