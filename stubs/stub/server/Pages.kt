/*
 * Stand-in web pages of the firm server (see StubServer.kt), served as HTML under /pages/ on the
 * same port: each firm's terms of use (public offer), whose address services/get/terms_of_use
 * gives, and its travel guide, the page init_service names (web_authorization_url) and opens only
 * with the firm's key (web_authorization_param) in the Auth header.
 */
package stub.server

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonPrimitive

class Pages(private val server: StubServer) {

    private val base get() = "http://127.0.0.1:${server.port}$PREFIX"

    fun termsUrl(firmId: Int) = "${base}terms?firm=$firmId"

    fun travelGuideUrl(firmId: Int) = "${base}travel_guide?firm=$firmId"

    /** The receipt of a past ride (History). */
    fun receiptUrl(firmId: Int, orderId: Int) = "${base}receipt?firm=$firmId&order=$orderId"

    /** The Auth header value the travel guide of the firm asks for. */
    fun travelGuideKey(firmId: Int) = "guide-$firmId"

    init {
        server.route("services/get/terms_of_use") { request ->
            val firm = server.firms.find(request.param("id_firm"))
                ?: throw StubError(404, ERROR_BAD_REQUEST, "Unknown firm")
            JsonPrimitive(termsUrl(firm.firmId))
        }
    }

    fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        val firm = server.firms.find(query["firm"])
        val (status, body) = when {
            firm == null -> 404 to page("Not found", "No such firm.")
            exchange.requestURI.path == "${PREFIX}terms" ->
                200 to page("Условия использования", "Публичная оферта службы такси «${firm.name}» (${firm.city}): заказывая поездку, вы принимаете эти условия.")
            exchange.requestURI.path == "${PREFIX}receipt" ->
                server.history.receipt(firm.firmId, query["order"]?.toIntOrNull())?.let { (title, text) -> 200 to page(title, text) } ?: (404 to page("Not found", "No such ride."))
            exchange.requestURI.path != "${PREFIX}travel_guide" -> 404 to page("Not found", "No such page.")
            exchange.requestHeaders.getFirst("Auth") != travelGuideKey(firm.firmId) -> 403 to page("Forbidden", "The Auth header does not match.")
            else -> 200 to page("Путеводитель", "Путеводитель по городу ${firm.city} от службы «${firm.name}».")
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun page(title: String, text: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>"

    companion object {
        const val PREFIX = "/pages/"
    }
}
