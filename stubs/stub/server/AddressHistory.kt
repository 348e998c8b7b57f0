/*
 * Stand-in for the firm server's address history (see StubServer.kt): map/get/address_history lists
 * the addresses of the account's orders (CurrentOrders), the newest order first, each place once.
 */
package stub.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

class AddressHistory(private val server: StubServer) {
    init {
        server.route("map/get/address_history", auth = true) { request ->
            JsonArray(server.currentOrders.addressesOf(request.account().phone)
                .distinctBy { listOf(it["coord_x"], it["coord_y"], it["street"], it["number"]) }
                .filter { (it["coord_x"] as? JsonPrimitive)?.content?.toDoubleOrNull() != null && (it["coord_y"] as? JsonPrimitive)?.content?.toDoubleOrNull() != null })
        }
    }
}
