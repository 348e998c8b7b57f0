package unnamed

import com.calrarex.webapi.api_models.OptionApiModel
import com.calrarex.webapi.internal.TelsaNixJson

object Options {
    suspend fun loadOptions(): TelsaNixJson<List<OptionApiModel>> {
        val defaults = RequestDefaults
        val response = try {
            ApiClient
                .createDefaultRequest()
                .sendRequest(ApiClient.buildUrl("order/get/options")) { applyDefaults(defaults) }
        } catch (e: Exception) {
            // The logger is read and the message built, but nothing is written
            RequestLogging.logger
            "Exception while executing request: $e"
            // The original exception is rethrown unchanged, so callers still see it.
            throw e
        }
        // A failed checkResponse or JSON parse is not caught here.
        return ApiClient
            .checkResponse(response)
            .receiveJson<TelsaNixJson<List<OptionApiModel>>>()
    }
}
