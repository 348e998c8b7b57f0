/*
 * Builds and caches the ktor clients that the API code uses. ClientConfig is the cache key: create
 * looks up or builds a client, and every client it builds runs on one shared OkHttpClient. Each
 * client hands its JSON to JsonBodyConverter. That converter writes plain maps and lists as JSON
 * itself and passes every other body, and every reply, to kotlinx.serialization with
 * ApiClient2.json.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import io.ktor.http.withCharset
import io.ktor.serialization.ContentConverter
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import java.nio.charset.Charset
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient

/**
 * defaultTimeoutInSeconds bounds each request; headers go on every request (ApiClient2 puts the `auth`
 * token here); isRegional is set for a regional build's clients. Equal configs share one client.
 */
data class ClientConfig(
    val defaultTimeoutInSeconds: Long = 15,
    val headers: Map<String, String> = emptyMap(),
    val isRegional: Boolean = false,
)

object HttpClients {
    // One OkHttp connection pool and dispatcher for all the clients.
    private val okHttp = OkHttpClient()

    /**
     * Keyed by ClientConfig's data-class equality, so configs with the same timeout, equal header
     * maps and the same isRegional flag get one client; computeIfAbsent runs build at most once
     * per key, even when threads race.
     */
    private val clients = ConcurrentHashMap<ClientConfig, HttpClient>()

    /** The client of that config: built on the first request with it, then shared (never closed). */
    fun create(config: ClientConfig): HttpClient = clients.computeIfAbsent(config, ::build)

    /**
     * Bodies go out as JSON and replies come back through ApiClient2.json. Error statuses are not
     * thrown here: callers check them with ApiClient2.throwIfError. Relative paths resolve against
     * EndpointProvider.directoryUrl, read again for every request (defaultRequest runs per request).
     */
    private fun build(config: ClientConfig): HttpClient = HttpClient(OkHttp) {
        // preconfigured gives ktor the shared OkHttpClient instead of letting the engine make its
        // own, so all clients reuse one connection pool and dispatcher; the per-client limits come
        // from HttpTimeout below.
        engine { preconfigured = okHttp }
        expectSuccess = false
        install(HttpTimeout) {
            // One limit bounds the whole call, the connect and each socket wait: the default of 15
            // s gives 15 * 1000 = 15000 ms for each.
            requestTimeoutMillis = config.defaultTimeoutInSeconds * 1000
            connectTimeoutMillis = config.defaultTimeoutInSeconds * 1000
            socketTimeoutMillis = config.defaultTimeoutInSeconds * 1000
        }
        install(ContentNegotiation) {
            // Registered for application/json, so every JSON body and reply passes through the
            // converter below.
            register(ContentType.Application.Json, JsonBodyConverter(ApiClient2.json))
        }
        defaultRequest {
            // With no directory URL set, nothing is prepended, and a relative path stays as the
            // caller gave it.
            EndpointProvider.directoryUrl?.let { url(it) }
            contentType(ContentType.Application.Json)
            config.headers.forEach { (name, value) -> header(name, value) }
        }
    }

    /**
     * The request objects send plain maps such as mapOf("order_id" to 42, "reason" to "late"),
     * whose values kotlinx.serialization cannot type; those become a JSON object here. Anything
     * else goes through kotlinx.serialization.
     */
    private class JsonBodyConverter(private val json: Json) : ContentConverter {
        private val serializer = KotlinxSerializationConverter(json)

        /**
         * A JsonObject body, such as the ones LastRidesApi sends, is itself a Map, so it takes the
         * first branch; toJson returns it unchanged before it is written out as text.
         */
        override suspend fun serializeNullable(
            contentType: ContentType,
            charset: Charset,
            typeInfo: TypeInfo,
            value: Any?,
        ): OutgoingContent? =
            if (value is Map<*, *>) TextContent(toJson(value).toString(), contentType.withCharset(charset))
            else serializer.serializeNullable(contentType, charset, typeInfo, value)

        override suspend fun deserialize(charset: Charset, typeInfo: TypeInfo, content: ByteReadChannel): Any? =
            serializer.deserialize(charset, typeInfo, content)

        /**
         * Recurses through maps, iterables and arrays. JsonElement is matched before Map and
         * Iterable because JsonObject is a Map and JsonArray is a List; this keeps them as they
         * are instead of rebuilding them. Map keys become their toString, and a value of any
         * unlisted type becomes a JSON string of its toString. Example: mapOf("ids" to listOf(1,
         * 2), "note" to null) gives {"ids":[1,2],"note":null}.
         */
        private fun toJson(value: Any?): JsonElement = when (value) {
            null -> JsonNull
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Map<*, *> -> JsonObject(value.entries.associate { (key, item) -> key.toString() to toJson(item) })
            is Iterable<*> -> JsonArray(value.map { toJson(it) })
            is Array<*> -> JsonArray(value.map { toJson(it) })
            else -> JsonPrimitive(value.toString())
        }
    }
}
