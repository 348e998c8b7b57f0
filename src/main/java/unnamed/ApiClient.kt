/*
 * Fetches lists of firms from one POST endpoint, "services/get/available", using one of three
 * parameter sets: a firm and service id, a firm group with x and y coordinates, or a firm group
 * alone. Each call builds an empty request through ApiClient2, posts it, passes the response
 * through ApiClient2.throwIfError and then decodes the body as TelsaNixJson of firm models. A
 * failure while building or sending the request is logged as a warning and rethrown.
 */
package unnamed

import com.calrarex.webapi.api_models.TelsaNixFirmApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body

object ApiClient {
  /**
   * Sends the id argument under the "service_id" key.
   */
  suspend fun fetchFirmByIds(
    firmId: Int,
    id: Int,
  ): TelsaNixJson<List<TelsaNixFirmApiModel>> {
    // Only request building and sending sit inside this try, so failures from throwIfError or
    // body() propagate without this warning.
    val response = try {
      ApiClient2
        .createEmptyRequest()
        .wrapPostRequest(
          path = "services/get/available",
          params = mapOf(
            "firm_id" to firmId,
            "service_id" to id,
          ),
        )
    } catch (e: Exception) {
      Logger.w("Exception while executing request: ", e)
      throw e
    }
    return response
      .let { ApiClient2.throwIfError(it) }
      .body()
  }

  suspend fun fetchFirmsNear(
    x: Double,
    y: Double,
    service: String,
  ): TelsaNixJson<List<TelsaNixFirmApiModel>> {
    val response = try {
      ApiClient2
        .createEmptyRequest()
        .wrapPostRequest(
          path = "services/get/available",
          params = mapOf(
            "firm_group" to service,
            "x" to x,
            "y" to y,
          ),
        )
    } catch (e: Exception) {
      Logger.w("Exception while executing request: ", e)
      throw e
    }
    return response
      .let { ApiClient2.throwIfError(it) }
      .body()
  }

  /**
   * Sends only firm_group, with no id or coordinate filter.
   */
  suspend fun fetchFirmsByGroup(service: String): TelsaNixJson<List<TelsaNixFirmApiModel>> {
    val response = try {
      ApiClient2
        .createEmptyRequest()
        .wrapPostRequest(
          path = "services/get/available",
          params = mutableMapOf(
            "firm_group" to service,
          ),
        )
    } catch (e: Exception) {
      Logger.w("Exception while executing request: ", e)
      throw e
    }
    return response
      .let { ApiClient2.throwIfError(it) }
      .body()
  }
}
