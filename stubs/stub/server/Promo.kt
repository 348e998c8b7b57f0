/*
 * Stand-in for the firm server's promo part (see StubServer.kt): the firm's promo actions, each
 * client's promo code in an action (made on first request, renamable while no one else holds the
 * new name), the friends who entered a client's code (as a friend's code or through the new-system
 * "pcode" call), the new-system codes the firm hands out and
 * the drivers a client may name as the one who invited them.
 */
package stub.server

import com.calrarex.webapi.api_models.PromoActionApiModel
import com.calrarex.webapi.api_models.PromoCodeApiModel
import com.calrarex.webapi.api_models.PromoInvitedFriendApiModel
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class Promo(private val server: StubServer) {

    /** A client's code in an action and the friends who entered it. */
    class Code(val owner: Account, val actionId: Int, var code: String) {
        val friends = mutableListOf<PromoInvitedFriendApiModel>()
    }

    val actions = mutableListOf(
        PromoActionApiModel(1, "Приведи друга", "2024.1.1 00:00", "2030.12.31 23:59", 7,
            "Скидка 10% за каждого друга", "Скидка 10% на первую поездку"),
        PromoActionApiModel(2, "Летняя", null, null, null, "Бонусы летом", "Бонусы на первую поездку"),
    )

    val codes = mutableListOf<Code>()

    /** New-system codes the firm hands out, and the accounts (phones) that applied one. */
    val systemCodes = mutableSetOf("WELCOME2024")
    private val systemCodeUsers = mutableSetOf<String>()

    /** Call signs of the firm's drivers. */
    val driverCallSigns = mutableSetOf("101", "102", "205")

    /** Who each account named: its friend's code or inviting driver, by phone. */
    private val friendCodeSet = mutableSetOf<String>()
    private val invitedBy = HashMap<String, String>()

    private fun codeOf(account: Account, actionId: Int): Code = synchronized(codes) {
        codes.firstOrNull { it.owner == account && it.actionId == actionId }
            ?: Code(account, actionId, "P${account.phone.takeLast(6)}A$actionId").also { codes.add(it) }
    }

    private fun invitedFriend(account: Account) = PromoInvitedFriendApiModel(
        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")), account.name, account.phone)

    init {
        server.route("account/get/promo_actions", auth = true) {
            server.json.encodeToJsonElement(actions)
        }
        server.route("account/get/promocode", auth = true) { request ->
            val actionId = request.param("action_id").toIntOrNull() ?: refuse("Invalid action_id")
            val action = actions.firstOrNull { it.actionId == actionId } ?: refuse("Unknown promo action")
            val code = codeOf(request.account(), actionId)
            server.json.encodeToJsonElement(PromoCodeApiModel(code.code, action.shortDescription, action.descriptionForFriend))
        }
        server.route("account/get/promo_actions_friend_list", auth = true) { request ->
            val code = codes.firstOrNull { it.code == request.param("promocode") && it.owner == request.account() }
                ?: refuse("Unknown promo code")
            server.json.encodeToJsonElement(code.friends)
        }
        // false when the new name is held by another code; the caller must own the old one. The
        // check and the rename are one step, so two clients never take the same name.
        server.route("account/edit/promocode", auth = true) { request ->
            synchronized(codes) {
                val code = codes.firstOrNull { it.code == request.param("promocode_old") && it.owner == request.account() }
                    ?: refuse("Unknown promo code")
                val newCode = request.param("promocode_new")
                if (codes.any { it.code == newCode && it !== code }) JsonPrimitive(false)
                else JsonPrimitive(true).also { code.code = newCode }
            }
        }
        // true when applied, else the reason as text; a friend's code counts as the friend's.
        server.route("account/set/pcode", auth = true) { request ->
            val pcode = request.param("pcode")
            val phone = request.account().phone
            val friendsCode = codes.firstOrNull { it.code == pcode }
            when {
                friendsCode != null && friendsCode.owner == request.account() -> JsonPrimitive("Нельзя ввести свой промокод")
                friendsCode != null && !friendCodeSet.add(phone) -> JsonPrimitive("Промокод друга уже введён")
                friendsCode != null -> JsonPrimitive(true).also { friendsCode.friends.add(invitedFriend(request.account())) }
                pcode !in systemCodes -> JsonPrimitive("Промокод не найден")
                phone in systemCodeUsers -> JsonPrimitive("Промокод уже активирован")
                else -> JsonPrimitive(true).also { systemCodeUsers.add(phone) }
            }
        }
        // A friend's code: once per account, never one's own.
        server.route("account/set/promocode", auth = true, id = 1) { request ->
            val account = request.account()
            val code = codes.firstOrNull { it.code == request.param("promocode") } ?: refuse("Промокод не найден")
            if (code.owner == account) refuse("Нельзя ввести свой промокод")
            if (!friendCodeSet.add(account.phone)) refuse("Промокод друга уже введён")
            code.friends.add(invitedFriend(account))
            JsonNull
        }
        // The driver who invited the client: once per account.
        server.route("account/set/driver_who_invited", auth = true, id = 1) { request ->
            val account = request.account()
            val callSign = request.param("driver_who_invited")
            if (callSign !in driverCallSigns) refuse("Водитель не найден")
            if (invitedBy.putIfAbsent(account.phone, callSign) != null) refuse("Пригласивший водитель уже указан")
            JsonNull
        }
    }
}
