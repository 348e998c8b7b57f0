/*
 * Describes an HTTP request whose attributes may hold engine capabilities. attributeKeys lists the
 * capability keys present, or is empty when there are none, and getAttribute looks up the timeout
 * capability's value.
 */
package unnamed

import kotlinx.coroutines.Job

class HttpRequestData(
    val url: Url,
    val method: HttpMethod,
    val headers: ContentDescriptor,
    val body: Headers2,
    val executionContext: Job,
    val attributes: Attributes,
) {
    override fun toString(): String = "HttpRequestData(url=$url, method=$method)"
    val attributeKeys = attributes.getOrNull(EngineCapabilities.ENGINE_CAPABILITIES_KEY)?.keys ?: emptySet()

    fun getAttribute(): Any? {
        val d = attributes.getOrNull(EngineCapabilities.ENGINE_CAPABILITIES_KEY)
        return d?.get(HttpTimeoutCapability)
    }
}
