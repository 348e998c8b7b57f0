/*
 * Stand-in for the firm server's favourite addresses (see StubServer.kt): each account's saved
 * places, listed by map/get/favorite_address (client addresses only when client_address is true),
 * added by map/set/favorite_address (answers the new id), changed by map/update/favorite_address and
 * removed by map/del/favorite_address (both answer whether the account had that id). Tests read an
 * account's addresses (of) and save one as the client would have (add).
 */
package stub.server

import com.calrarex.webapi.api_models.FavoriteAddressApiModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

class FavoriteAddresses(private val server: StubServer) {
    private val byAccount = HashMap<String, MutableList<FavoriteAddressApiModel>>()
    private var nextId = 500

    private fun of(request: StubRequest) = byAccount.getOrPut(request.account().key) { mutableListOf() }

    private fun read(request: StubRequest, id: Int) = FavoriteAddressApiModel(
        id, request.optional("desc"), request.optional("sys_desc"), request.optional("city"), request.optional("street"),
        request.optional("house"), request.optional("entrance"), request.param("x"), request.param("y"),
        request.optional("comment"), "approved"
    )

    /** The account's saved addresses, as the firm holds them. */
    fun of(firmId: Int, phone: String): List<FavoriteAddressApiModel> =
        synchronized(this) { byAccount[accountKey(firmId, phone)].orEmpty().toList() }

    /** Saves an address for the account (typeCode "home", "work" or null for another), as if the client had; its id. */
    fun add(firmId: Int, phone: String, name: String, typeCode: String?, city: String, street: String, house: String,
            latitude: Double, longitude: Double, entrance: String = "", comment: String = ""): Int = synchronized(this) {
        nextId++.also {
            byAccount.getOrPut(accountKey(firmId, phone)) { mutableListOf() }.add(FavoriteAddressApiModel(
                it, name, typeCode, city, street, house, entrance, latitude.toString(), longitude.toString(), comment, "approved"))
        }
    }

    init {
        server.route("map/get/favorite_address", auth = true) { request ->
            val withClient = request.optional("client_address") == "true"
            val list = synchronized(this) { of(request).filter { withClient || it.typeCode != "client_address" } }
            server.json.encodeToJsonElement(list)
        }
        server.route("map/set/favorite_address", auth = true) { request ->
            synchronized(this) { JsonPrimitive(nextId++.also { of(request).add(read(request, it)) }) }
        }
        server.route("map/update/favorite_address", auth = true) { request ->
            val id = request.param("id").toInt()
            synchronized(this) {
                val list = of(request)
                val index = list.indexOfFirst { it.id == id }
                JsonPrimitive((index >= 0).also { if (it) list[index] = read(request, id) })
            }
        }
        server.route("map/del/favorite_address", auth = true) { request ->
            val id = request.param("id").toInt()
            synchronized(this) { JsonPrimitive(of(request).removeIf { it.id == id }) }
        }
    }
}
