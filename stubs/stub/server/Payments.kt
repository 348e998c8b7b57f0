/*
 * Stand-in for the firm server's payment part (see StubServer.kt) and the bank's card page: the
 * methods each firm takes (payment/available, with the account's bank cards), card binding
 * (payment/add answers the address of a one-time page, payment/bind is that page: it takes the
 * card number and binds the card), card removal (payment/remove) and the firm's corporate pin
 * codes (payment/checkout/pin_code: a wrong code is refused with the firm's error).
 */
package stub.server

import com.calrarex.webapi.api_models.PaymentMethodsApiModel
import com.calrarex.webapi.api_models.PaymentMethodsApiModel.CardInfoApiModel
import com.calrarex.webapi.api_models.PaymentMethodsApiModel.CardInfoApiModel.AvailableCardInfoApiModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import java.security.SecureRandom

class Payments(private val server: StubServer) {
    private val random = SecureRandom()

    /** The firm server's method names ("cash", "cashless", "pin_code", "bonuses", ...) by firm. */
    private val methods = HashMap<Int, List<String>>()

    /** Firms whose clients may bind bank cards. */
    private val cardFirms = HashSet<Int>()

    private val pinCodes = HashMap<Int, MutableSet<String>>()

    /** Bound cards by "firmId:phone". */
    private val cards = HashMap<String, MutableList<AvailableCardInfoApiModel>>()

    /** Open card-binding pages: session id to the account's key. */
    private val bindings = HashMap<String, String>()

    private fun newId() = random.hex(12)

    /** Sets what firmId takes; a firm never set takes cash only and binds no cards. */
    @Synchronized
    fun offer(firmId: Int, names: List<String>, bankCards: Boolean) {
        methods[firmId] = names
        if (bankCards) cardFirms.add(firmId) else cardFirms.remove(firmId)
    }

    /** Issues a corporate pin code of firmId. */
    @Synchronized
    fun issuePinCode(firmId: Int, pinCode: String) {
        pinCodes.getOrPut(firmId) { mutableSetOf() }.add(pinCode)
    }

    /** The masked numbers of the cards bound to the account of phone at firmId. */
    @Synchronized
    fun cardsOf(firmId: Int, phone: String): List<String> = cards[accountKey(firmId, phone)].orEmpty().map { it.cardMask.orEmpty() }

    /** The card type by the number's first digits (the payment system's ranges). */
    private fun typeOf(pan: String) = when {
        pan.startsWith("4") -> "visa"
        pan.take(4).toInt() in 2200..2204 -> "mir"
        pan.take(2).toInt() in 51..55 || pan.take(4).toInt() in 2221..2720 -> "masterCard"
        pan.startsWith("50") || pan.take(2).toInt() in 56..69 -> "maestro"
        else -> "other"
    }

    /** Luhn check of the card number. */
    private fun isValid(pan: String) = pan.length in 13..19 && pan.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0

    init {
        server.route("payment/available", auth = true) { request ->
            val account = request.account()
            val model = synchronized(this) {
                PaymentMethodsApiModel(
                    methods[account.firmId] ?: listOf("cash"),
                    CardInfoApiModel(account.firmId in cardFirms, cards[account.key].orEmpty().toList())
                )
            }
            server.json.encodeToJsonElement(model)
        }
        server.route("payment/add", auth = true) { request ->
            val account = request.account()
            if (synchronized(this) { account.firmId !in cardFirms })
                refuse("Привязка карт недоступна")
            val session = newId()
            synchronized(this) { bindings[session] = account.key }
            JsonPrimitive("http://127.0.0.1:${server.port}${StubServer.PREFIX}${request.lang}/payment/bind?session=$session")
        }
        // The bank's page: binds the card once per session.
        server.route("payment/bind") { request ->
            val pan = request.param("pan").filter { it.isDigit() }
            if (!isValid(pan)) refuse("Неверный номер карты")
            synchronized(this) {
                val owner = bindings.remove(request.param("session")) ?: throw StubError(404, ERROR_BAD_REQUEST, "Unknown session")
                cards.getOrPut(owner) { mutableListOf() }
                    .add(AvailableCardInfoApiModel(pan.take(4) + " **** **** " + pan.takeLast(4), newId(), typeOf(pan), "active"))
            }
            JsonPrimitive(true)
        }
        server.route("payment/remove", auth = true) { request ->
            val token = request.param("card_token")
            synchronized(this) { JsonPrimitive(cards[request.account().key]?.removeIf { it.cardToken == token } == true) }
        }
        server.route("payment/checkout/pin_code", auth = true) { request ->
            val account = request.account()
            val pinCode = request.param("pin_code")
            // A firm that takes pin codes refuses a code it did not issue with its error; the code
            // is compared by its digits (the app sends it in its mask, dd-dd-dd-dd).
            val digits = pinCode.filter { it.isDigit() }
            synchronized(this) {
                if ("pin_code" !in methods[account.firmId].orEmpty()) return@route JsonPrimitive(false)
                if (pinCodes[account.firmId].orEmpty().none { it.filter(Char::isDigit) == digits }) refuse("Неверный пин-код")
            }
            JsonPrimitive(true)
        }
    }
}
