/*
 * Stand-in for the firm server's bonus part (see StubServer.kt): each client's bonus balance and
 * its history, credited by the firm (credit) and moved between clients of a firm by phone. A
 * transfer must carry the cost hash the app signs it with (BonusesServiceImpl).
 */
package stub.server

import com.calrarex.webapi.bonuses.internal.BonusHistoryApiModel
import com.calrarex.webapi.bonuses.internal.BonusHistoryItemApiModel
import com.calrarex.webapi.bonuses.internal.BonusesApiModel
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.encodeToJsonElement
import unnamed.phoneHashSalt
import unnamed.sha256Unsafe
import java.time.LocalDateTime

class Bonuses(private val server: StubServer) {

    /** Balances and operations by "firmId:phone"; a client not seen yet has none. */
    private val balances = HashMap<String, Double>()
    private val history = HashMap<String, MutableList<BonusHistoryItemApiModel>>()

    fun balance(firmId: Int, phone: String): Double = balances[accountKey(firmId, phone)] ?: 0.0

    /** Adds amount (negative: takes it) to the client's balance and writes the operation. */
    @Synchronized
    fun credit(firmId: Int, phone: String, amount: Double, comment: String) {
        val key = accountKey(firmId, phone)
        val balance = (balances[key] ?: 0.0) + amount
        balances[key] = balance
        history.getOrPut(key) { mutableListOf() }
            .add(BonusHistoryItemApiModel(LocalDateTime.now().format(TIME_FORMAT), comment, amount, balance))
    }

    init {
        // The whole balance may pay for an order, in steps of one bonus.
        server.route("account/get/bonuses", auth = true) { request ->
            val balance = request.account().let { balance(it.firmId, it.phone) }.toString()
            server.json.encodeToJsonElement(BonusesApiModel(balance, "1", balance, "0"))
        }
        server.route("account/get/bonus_history", auth = true) { request ->
            val account = request.account()
            val operations = synchronized(this) { history[account.key].orEmpty().toList() }
            server.json.encodeToJsonElement(BonusHistoryApiModel(balance(account.firmId, account.phone).toString(), operations))
        }
        server.route("account/set/bonus_transfer", auth = true) { request ->
            val account = request.account()
            val phone = request.param("phone")
            val amount = request.param("amount").toDoubleOrNull() ?: refuse("Invalid amount")
            val expected = (phoneHashSalt.sha256Unsafe() + phone.sha256Unsafe() + amount).sha256Unsafe()
            if (request.param("cost_hash") != expected) refuse("Bad signature", ERROR_BAD_SIGNATURE)
            if (amount <= 0) refuse("Invalid amount")
            if (phone == account.phone) refuse("Нельзя перевести бонусы себе")
            synchronized(this) {
                if (balance(account.firmId, account.phone) < amount) refuse("Недостаточно бонусов")
                credit(account.firmId, account.phone, -amount, "Перевод на $phone")
                credit(account.firmId, phone, amount, "Перевод от ${account.phone}")
            }
            JsonNull
        }
    }
}
