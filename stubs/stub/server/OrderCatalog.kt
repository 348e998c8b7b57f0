/*
 * Stand-in for the firm server's order catalogue (see StubServer.kt): the order options a firm
 * offers (order/get/options) and the entrance names it knows (order/get/entrance).
 */
package stub.server

import com.calrarex.webapi.api_models.EntranceApiModel
import com.calrarex.webapi.api_models.OptionApiModel
import kotlinx.serialization.builtins.ListSerializer

class OrderCatalog(private val server: StubServer) {

    /** Order options; a child seat rules out the pet option, as the firm's forbidden lists say. */
    val options = mutableListOf(
        OptionApiModel(1, "Детское кресло", "Кресло для ребёнка до 36 кг", false, listOf(3)),
        OptionApiModel(2, "Кондиционер", "Кондиционер в салоне", false, emptyList()),
        OptionApiModel(3, "Перевозка животного", "Животное в переноске", true, listOf(1)),
    )

    val entrances = mutableListOf(
        EntranceApiModel("1", "Подъезд 1"),
        EntranceApiModel("2", "Подъезд 2"),
        EntranceApiModel("3", null),
    )

    init {
        server.route("order/get/options") {
            server.json.encodeToJsonElement(ListSerializer(OptionApiModel.serializer()), options)
        }
        server.route("order/get/entrance") {
            server.json.encodeToJsonElement(ListSerializer(EntranceApiModel.serializer()), entrances)
        }
    }
}
