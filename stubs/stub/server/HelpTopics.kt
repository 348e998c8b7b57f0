/*
 * Stand-in for the firm server's help topics (see StubServer.kt): order/get/problem_list, the
 * problems a client can write about, each to the app's developers ("devs") or to the firm's
 * director, some with subtopics under their parent_id.
 */
package stub.server

import com.calrarex.webapi.api_models.OrderProblemApiModel
import kotlinx.serialization.json.encodeToJsonElement

class HelpTopics(private val server: StubServer) {

    val topics = mutableListOf(
        OrderProblemApiModel(1, null, "Приложение не работает", "Опишите, что происходит в приложении:", "devs"),
        OrderProblemApiModel(2, null, "Не приходит пароль", "Код для входа не приходит по СМС.", "devs"),
        OrderProblemApiModel(3, null, "Жалоба на водителя", null, "director"),
        OrderProblemApiModel(4, 3, "Грубость водителя", "Водитель вёл себя грубо.", "director"),
        OrderProblemApiModel(5, 3, "Грязный автомобиль", "В салоне было грязно.", "director"),
        OrderProblemApiModel(6, null, "Ошибка в стоимости", "Стоимость поездки неверна.", "director"),
    )

    init {
        server.route("order/get/problem_list") {
            server.json.encodeToJsonElement(topics)
        }
    }
}
