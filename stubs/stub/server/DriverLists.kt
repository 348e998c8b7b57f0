/*
 * Stand-in for the firm server's favourite and black lists of drivers (see StubServer.kt): the firm's
 * drivers by call sign (drivers, hire() adds one), and each account's two lists, answered by
 * favorite_list/drivers and black_list/drivers with the JSON names of DriverApiModel (id is the
 * entry's id in the list, the rest the driver's); favorite_list/add and black_list/add put the driver
 * of driver_call_sign on a list with its comment (a call sign no driver has is refused; answers
 * true), favorite_list/remove (remove_id) and black_list/unblock (block_id) take an entry off by its
 * id (answer whether the account had it). favourites(), blackList() and comment() read the lists.
 */
package stub.server

import com.calrarex.webapi.api_models.DriverApiModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement

class DriverLists(private val server: StubServer) {
    class Driver(val callSign: String, val name: String, val carModel: String, val carColor: String, val carYear: Int)

    private class Entry(val id: Int, val driver: Driver, val comment: String)

    /** The firm's drivers by call sign. */
    private val drivers = linkedMapOf(
        "101" to Driver("101", "Рустам Галиев", "Kia Rio", "белый", 2019),
        "202" to Driver("202", "Андрей Смирнов", "Hyundai Solaris", "серый", 2020),
        "303" to Driver("303", "Ильдар Хасанов", "Skoda Octavia", "чёрный", 2018),
    )
    private val lists = HashMap<String, MutableList<Entry>>()
    private var nextId = 700

    private fun entries(accountKey: String, black: Boolean) =
        lists.getOrPut((if (black) "black:" else "favorite:") + accountKey) { mutableListOf() }

    @Synchronized
    fun hire(driver: Driver) {
        drivers[driver.callSign] = driver
    }

    /** The call signs on the account's favourite list, in the order added. */
    @Synchronized
    fun favourites(firmId: Int, phone: String): List<String> = entries(accountKey(firmId, phone), black = false).map { it.driver.callSign }

    /** The call signs on the account's black list, in the order added. */
    @Synchronized
    fun blackList(firmId: Int, phone: String): List<String> = entries(accountKey(firmId, phone), black = true).map { it.driver.callSign }

    /** The comment the account put driver callSign on its black list with; null when not there. */
    @Synchronized
    fun comment(firmId: Int, phone: String, callSign: String): String? =
        entries(accountKey(firmId, phone), black = true).firstOrNull { it.driver.callSign == callSign }?.comment

    /** Puts driver callSign on the account's list (black with comment), as if the client had. */
    @Synchronized
    fun add(firmId: Int, phone: String, callSign: String, black: Boolean, comment: String = "") {
        entries(accountKey(firmId, phone), black).add(Entry(nextId++, drivers.getValue(callSign), comment))
    }

    private fun model(entry: Entry) = entry.driver.run { DriverApiModel(entry.id, null, name, carColor, carModel, carYear) }

    init {
        for (black in listOf(false, true)) {
            val prefix = if (black) "black_list" else "favorite_list"
            server.route("$prefix/drivers", auth = true) { request ->
                synchronized(this) { server.json.encodeToJsonElement(entries(request.account().key, black).map(::model)) }
            }
            server.route("$prefix/add", auth = true) { request ->
                val callSign = request.param("driver_call_sign")
                synchronized(this) {
                    val driver = drivers[callSign] ?: refuse("No driver with call sign $callSign")
                    val list = entries(request.account().key, black)
                    if (list.none { it.driver == driver }) list.add(Entry(nextId++, driver, request.optional("comment").orEmpty()))
                    JsonPrimitive(true)
                }
            }
        }
        server.route("favorite_list/remove", auth = true) { request ->
            val id = request.param("remove_id").toInt()
            synchronized(this) { JsonPrimitive(entries(request.account().key, false).removeIf { it.id == id }) }
        }
        server.route("black_list/unblock", auth = true) { request ->
            val id = request.param("block_id").toInt()
            synchronized(this) { JsonPrimitive(entries(request.account().key, true).removeIf { it.id == id }) }
        }
    }
}
