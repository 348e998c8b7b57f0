/*
 * Posts a firm id and a service name to services/init_service and decodes the checked response as
 * SettingsApiModel.
 */
package unnamed

import com.calrarex.webapi.api_models.SettingsApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody

// The firm-settings request (services/init_service); SettingsService is the settings interface.
object SettingsRequests
{
	suspend fun initService(idFirm:String,service:String): TelsaNixJson<SettingsApiModel>
	{
		val params = mapOf(
			"id_firm" to idFirm,
			"service" to service
		)
		val response = try {
			// The two parameters go in the request body, and the URL comes from
			// ApiClient2.buildUrl.
			ApiClient2.client.post(ApiClient2.buildUrl("services/init_service")) {
				setBody(params)
			}
		}
		catch (ex: Exception) {
			// Failures are logged and then rethrown unchanged, so callers still get the original
			// exception.
			Logger.log("Exception while executing request: ", ex)
			throw ex
		}
		// throwIfError runs before decoding, so body() only reads responses that pass its check.
		return ApiClient2.throwIfError(response).body()
	}

}
