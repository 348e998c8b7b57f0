package unnamed

import com.calrarex.webapi.address_history.AddressHistoryApiModel
import com.calrarex.webapi.internal.TelsaNixJson

object AddressHistoryCompanion{
  suspend fun getAddressHistory(): List<AddressHistoryApiModel> {
    val response = try {
      // Posts with no parameters; a failure is logged, then rethrown unchanged.
      ApiClient2.createDefaultRequest().request(ApiClient2.buildUrl("map/get/address_history"), RequestParameters(emptyMap<String, Any>()))
    } catch (exception: Exception){
      Logger2.warn("Exception while executing request: ", exception)
      throw exception
    }
    // Error responses throw before the body is parsed; only the wrapper's data list is returned.
    return response
      .let { ApiClient2.throwIfError(it) }
      .responseContent
      .body<TelsaNixJson<List<AddressHistoryApiModel>>>().data
  }
}
