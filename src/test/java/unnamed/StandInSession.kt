/*
 * Helpers that sign a client in against a StubServer, give the price and chat services an empty
 * current-orders list, and build the messenger bot's sign-in intent. signIn depends on smsCode,
 * and smsCode needs a firm already selected.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import stub.server.StubServer
import telsanix.client.domain.current_orders.Order

/** Asks for an SMS code for phone at the selected firm, as the login screen does, and reads it from the stand-in's outbox. */
fun smsCode(server: StubServer, phone: String): String {
    // Fails with a null pointer if no firm is selected or if the selected firm has no ip.
    val firm = TaxiFirmPrefs.loadFirm()!!
    // The hash is the md5 of these pieces joined in this exact order; changing the order or any
    // piece gives a different hash.
    val hash = "${phone.md5}${firm.ip!!.md5}${firm.ip}${phone.md5}$phone".md5
    offMainThread {
        ApiClient2.apiCall<PassRequestKeyMessageApiModel>(
            "account/get/sms_password", mapOf("phone" to phone, "ip" to firm.ip, "id_firm" to firm.id, "hash" to hash)
        )
    }
    // The code is the last space-separated word of the newest message; last() throws if nothing
    // has been sent.
    return server.smsOutbox.last().substringAfterLast(' ')
}

/** Signs host's account in with phone by the SMS code the stand-in sent. */
fun signIn(server: StubServer, host: AppServices, phone: String) {
    val code = smsCode(server, phone)
    offMainThread { host.account.login(phone, ActivationMethod.Password, code) }
}

/** Current orders of a client who has none: only the orders flow, the one member the price and chat services read. */
fun noCurrentOrders(): CurrentOrdersService =
    Proxy.newProxyInstance(CurrentOrdersService::class.java.classLoader, arrayOf(CurrentOrdersService::class.java)) { _, method, _ ->
        if (method.name == "getOrders") MutableStateFlow(emptyList<Order>()) else throw UnsupportedOperationException(method.name)
    } as CurrentOrdersService

/** The link the messenger bot hands to the app once it has signed phone in at firmId (101 unless told). */
fun botSignInLink(server: StubServer, phone: String, firmId: Int = 101): Intent {
    // The server records the bot sign-in and returns its token.
    val token = server.accounts.signInByBot(firmId, phone)
    // Encoded as Base64 without line breaks, then URL-encoded below, because Base64 can contain
    // characters such as + and / that a query string must escape.
    val data = Base64.encodeToString("{\"token\":\"$token\",\"phone\":\"$phone\"}".toByteArray(), Base64.NO_WRAP)
    return Intent(Intent.ACTION_VIEW, Uri.parse("tulpar://auth/clientBotAuth?data=${Uri.encode(data)}"))
}
