package unnamed

import com.calrarex.webapi.internal.TelsaNixJson
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

internal object AuthorizationRequests {

    internal suspend fun authorize(
        body: String,
        firmId: String,
        service: String,
        packageName: String,
    ): TelsaNixJson<String> {

        // Keys differ from loginViaOtherFirm, which sends "idfirm" with Int values.
        val parameters: Map<String, String?> = mapOf(
            "id_firm" to firmId,
            "service" to service,
            "package_name" to packageName,
        )

        // The error is logged and rethrown, so callers still see the failure.
        val response: ApiResponse = try {
            val client = authClient()
            val url = apiUrl("account/auth")
            val request = FormRequest(body, parameters)
            executeRequest(client, url, request)
        } catch (ex: Exception) {
            logError("Exception while executing request: ", ex)
            throw ex
        }

        // The response status is checked before the body is parsed.
        return parseAuthResponse(checkResponse(response).call)

    }

    internal suspend fun loginViaOtherFirm(
        firmId: Int,
        serviceId: Int,
        packageName: String,
    ): TelsaNixJson<String> {

        val params = mapOf(
            "idfirm" to firmId,
            "service" to serviceId,
            "package_name" to packageName,
        )

        val response: ApiResponse = try {
            // Uses the session client, while authorize uses the auth client.
            val client = sessionClient()
            val url = apiUrl("services/login_via_other_firm")
            executeRequest(client, url, ParamsRequest(0, params))
        } catch (ex: Exception) {
            logError("Exception while executing request: ", ex)
            throw ex
        }

        return parseAuthResponse(checkResponse(response).call)

    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun parseAuthResponse(
        call: HttpCall,
    ): TelsaNixJson<String> {
        // typeOf keeps the String type argument, which the class alone would lose to erasure. The
        // cast is still unchecked.
        val kType = typeOf<TelsaNixJson<String>>()
        val typeInfo = TypeInfo(kType.javaType, TelsaNixJson::class, kType)
        return call.receive(typeInfo) as TelsaNixJson<String>
    }

}
