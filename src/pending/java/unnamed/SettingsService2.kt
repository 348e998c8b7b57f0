package unnamed

import com.calrarex.webapi.api_models.SettingsApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body

object SettingsService
{
	suspend fun initService(idFirm:String,service:String): TelsaNixJson<SettingsApiModel>
	{
		val params = mapOf(
			"id_firm" to idFirm,
			"service" to service
		)
		val response = try {
			ApiClient.client.post(ApiClient.buildUrl("services/init_service")) {
				setBody(params)
			}
		}
		catch (ex: Exception) {
			// The failure is logged and the same exception is rethrown, so callers still receive
			// the original error.
			Logger.log("Exception while executing request: ", ex)
			throw ex
		}
		return ApiClient.throwIfError(response).body()
	}

}
