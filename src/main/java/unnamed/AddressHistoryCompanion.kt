/*
 * Posts a request with an empty map body to map/get/address_history and returns the list inside
 * the JSON envelope's data field.
 */
package unnamed

import com.calrarex.webapi.address_history.AddressHistoryApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body

object AddressHistoryCompanion : AddressHistoryStore {
  override suspend fun getAddressHistory(): List<AddressHistoryApiModel> {
    val response = try {
      ApiClient2.createDefaultRequest().post(ApiClient2.buildUrl("map/get/address_history"), RequestBody(0, emptyMap<String, Any>()))
    } catch (exception: Exception){
      // Failures are logged and rethrown, so callers still see the exception.
      Logger2.warn("Exception while executing request: ", exception)
      throw exception
    }
    return response
      .let { ApiClient2.throwIfError(it) }
      .call
      .body<TelsaNixJson<List<AddressHistoryApiModel>>>().data
  }
}
