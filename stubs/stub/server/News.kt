/*
 * Stand-in for the firm server's news part (see StubServer.kt): the firm's news, each with its
 * body, and who has read which (a client who opened an item has read it).
 */
package stub.server

import com.calrarex.webapi.api_models.ExpandedNewsApiModel
import com.calrarex.webapi.api_models.NewsApiModel
import kotlinx.serialization.json.encodeToJsonElement

class News(private val server: StubServer) {

    /** One news item: its date as the firm writes it ("yyyy.M.d HH:mm"), title, short text and HTML body. */
    class Item(val id: Int, val date: String, val title: String, val shortText: String, val body: String)

    val items = mutableListOf(
        Item(1, "2026.12.1 10:00", "Праздничные тарифы", "С 31 декабря по 2 января",
            "<p>С 31 декабря по 2 января действуют <b>праздничные тарифы</b>.</p>"),
        Item(2, "2026.12.10 09:30", "Оплата картой", "Теперь и в приложении",
            "<p>Поездку можно оплатить банковской картой прямо в приложении.</p>"),
    )

    /** Phones of the clients who have read each item, by item id. */
    private val readBy = HashMap<Int, MutableSet<String>>()

    init {
        server.route("news/list", auth = true) { request ->
            val phone = request.account().phone
            server.json.encodeToJsonElement(items.map {
                NewsApiModel(it.id, it.date, it.title, it.shortText, readBy[it.id]?.contains(phone) == true)
            })
        }
        server.route("news/item", auth = true) { request ->
            val id = request.param("news_id").toIntOrNull() ?: refuse("Invalid news_id")
            val item = items.firstOrNull { it.id == id } ?: refuse("News not found")
            readBy.getOrPut(id) { mutableSetOf() }.add(request.account().phone)
            server.json.encodeToJsonElement(listOf(ExpandedNewsApiModel(item.id, item.date, item.title, item.body)))
        }
    }
}
