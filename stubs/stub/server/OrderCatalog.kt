/*
 * Stand-in for the firm server's order catalogue (see StubServer.kt): the order options a firm
 * offers (order/get/options), the entrance names it knows (order/get/entrance) and its car classes
 * (order/get/car_classes, each with its add_info options as the firm's admin panel stores them).
 */
package stub.server

import com.calrarex.webapi.api_models.EntranceApiModel
import com.calrarex.webapi.api_models.OptionApiModel
import com.calrarex.webapi.car_classes.CarClassApiModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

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

    /** Car classes; the comfort class offers a luggage counter and rules out the pet option. */
    val carClasses = mutableListOf(
        CarClassApiModel(1, "Эконом", "econom.png", "Kia Rio", null, null, null, emptyList(), emptyList()),
        CarClassApiModel(
            2, "Комфорт", null, "Toyota Camry", null, null,
            Json.parseToJsonElement(
                "[{\"type\":\"counter\",\"name\":\"luggage\",\"required\":false,\"title\":\"Багаж\"," +
                    "\"data\":{\"desc\":\"Мест в багажнике\",\"min\":0,\"max\":3}}," +
                    "{\"type\":\"note\",\"name\":\"water\",\"title\":\"Вода в салоне\"}]"
            ),
            listOf(3), listOf(2)
        ),
    )

    init {
        server.route("order/get/options") {
            server.json.encodeToJsonElement(options)
        }
        server.route("order/get/entrance") {
            server.json.encodeToJsonElement(entrances)
        }
        server.route("order/get/car_classes") {
            server.json.encodeToJsonElement(carClasses)
        }
    }
}
