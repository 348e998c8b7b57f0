/*
 * Sends two kinds of sign-in POST request through ApiClient2 and decodes each reply as
 * TelsaNixJson<String>. authorize puts firm, service and package name in the URL query and sends
 * the caller's text as a form-encoded body. loginViaOtherFirm wraps its parameters in RequestBody
 * instead. Both log and rethrow any exception raised while building or sending the request. Both
 * then pass the response through ApiClient2.throwIfError before the shared parseAuthResponse reads
 * the body.
 */
package unnamed

import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.HttpClientCall
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

internal object AuthorizationRequests {

    internal suspend fun authorize(
        body: String,
        firmId: String,
        service: String,
        packageName: String,
    ): TelsaNixJson<String> {

        val parameters: Map<String, String?> = mapOf(
            "id_firm" to firmId,
            "service" to service,
            "package_name" to packageName,
        )

        // Only building and sending the request sit inside the try, so errors from throwIfError or
        // from body decoding propagate without this log line.
        val response: HttpResponse = try {
            val client = ApiClient2.createDefaultRequest()
            val url = ApiClient2.buildUrl("account/auth")
            // The parameters go in the query, body is the form body (phone and password).
            client.post(url) { parameters.forEach { (key, value) -> parameter(key, value) }; setBody(TextContent(body, ContentType.Application.FormUrlEncoded)) }
        } catch (ex: Exception) {
            Logger.error("Exception while executing request: ", ex)
            throw ex
        }

        // The response's call is what carries the body that parseAuthResponse decodes.
        return parseAuthResponse(ApiClient2.throwIfError(response).call)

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

        val response: HttpResponse = try {
            // Sent with the session token of the firm signed in to.
            val client = ApiClient2.createDefaultRequest()
            val url = ApiClient2.buildUrl("services/login_via_other_firm")
            // Unlike authorize, the parameters travel inside RequestBody rather than as query
            // parameters, and no form content type is set here.
            client.post(url, RequestBody(0, params))
        } catch (ex: Exception) {
            Logger.error("Exception while executing request: ", ex)
            throw ex
        }

        return parseAuthResponse(ApiClient2.throwIfError(response).call)

    }

    /**
     * The opt-in is needed because kType.javaType below is an experimental API.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun parseAuthResponse(
        call: HttpClientCall,
    ): TelsaNixJson<String> {
        // typeOf keeps the String type argument, so the converter receives the full generic type
        // and not only the raw TelsaNixJson class.
        val kType = typeOf<TelsaNixJson<String>>()
        val typeInfo = TypeInfo(TelsaNixJson::class, kType.javaType, kType)
        // body(typeInfo) is untyped, so the cast cannot check the String argument at runtime.
        return call.body(typeInfo) as TelsaNixJson<String>
    }

}
