/*
 * Stand-in accounts of the firm server (see StubServer.kt): login codes sent by "SMS" or "call",
 * account/auth, the session tokens checked on the auth header, a signed-in client's move to another
 * firm, the client's profile and the push token its app sent.
 */
package stub.server

import com.calrarex.webapi.api_models.PassRequestKeyMessageApiModel
import com.calrarex.webapi.api_models.UserProfileApiModel
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import unnamed.md5
import java.security.SecureRandom

/** How the stand-in files what belongs to a client of a firm: "firmId:phone". */
fun accountKey(firmId: Int, phone: String) = "$firmId:$phone"

/** A client of one firm, known by phone ("+digits"). */
class Account(val firmId: Int, val phone: String) {
    val key get() = accountKey(firmId, phone)

    var service: String = ""
    var packageName: String = ""
    var name: String = ""
    var email: String = ""
    /** The push token the app last sent (account/set/device_token). */
    @Volatile
    var deviceToken: String? = null
    var deviceInfo: String? = null
    var successfulRides: Int = 0

    /** Why the firm blocked the client; null while the client is not blocked. */
    var blockedReason: String? = null
}

class Accounts(private val server: StubServer) {
    private val random = SecureRandom()
    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()

    /** Codes waiting for account/auth, by "firmId:phone"; each is used once. */
    private val codes = HashMap<String, String>()

    /** Times of the code requests, by "kind:firmId:phone", for the limits. */
    private val requests = HashMap<String, MutableList<Long>>()

    fun byToken(token: String?): Account? = tokens[token]

    /** "+" and the digits of a phone as typed, e.g. "+7 (999) 123-45-67" gives "+79991234567". */
    private fun digits(phone: String) = "+" + phone.filter { it.isDigit() }

    /** The firm of [id] (and [service], when given); an unknown one is refused with 404. */
    private fun firm(id: String, service: String? = null) =
        server.firms.find(id, service) ?: throw StubError(404, ERROR_BAD_REQUEST, "Unknown firm")

    /** The firm's account of "+digits" [number], made on first sign-in. */
    private fun accountOf(firm: FirmDirectory.Firm, number: String) =
        accounts.getOrPut(accountKey(firm.firmId, number)) { Account(firm.firmId, number) }

    private fun model(reply: PassRequestKeyMessageApiModel) =
        server.json.encodeToJsonElement(reply)

    /**
     * Code request: phone "+digits", ip and id_firm of the firm, hash = md5(md5(phone) + md5(ip) +
     * ip + md5(phone) + phone). At most [LIMIT] codes a kind per phone and firm in [WINDOW_MS].
     */
    private fun requestCode(request: StubRequest, byCall: Boolean): JsonElement {
        val phone = request.param("phone")
        val ip = request.param("ip")
        val firm = firm(request.param("id_firm"))
        if (ip != server.firms.ip || request.param("hash") != (phone.md5 + ip.md5 + ip + phone.md5 + phone).md5)
            throw StubError(403, ERROR_BAD_SIGNATURE, "Invalid request signature")
        val number = digits(phone)
        if (!server.firms.isKnownPhone(number)) refuse("Unsupported phone number")
        val allowed = if (byCall) firm.settings.cancelReasonBox == "0" else firm.settings.smsAuth == "0"
        if (!allowed) return model(PassRequestKeyMessageApiModel("not_allowed_for_firm",
            if (byCall) "The firm does not call with codes" else "The firm does not send codes by SMS"))

        val now = System.currentTimeMillis()
        val times = requests.getOrPut("${if (byCall) "call" else "sms"}:${accountKey(firm.firmId, number)}") { mutableListOf() }
        times.removeAll { now - it > WINDOW_MS }
        if (times.size >= LIMIT) return model(PassRequestKeyMessageApiModel(
            if (byCall) "call_exceed" else "send_sms_exceed", "Too many requests, try again in an hour"))
        times.add(now)

        val code = (1000 + random.nextInt(9000)).toString()
        codes[accountKey(firm.firmId, number)] = code
        // A call speaks the code; this stand-in delivers both through the SMS gateway.
        server.sendSms(number, if (byCall) "Call from ${firm.name}: your code is $code" else "${firm.name}: your code is $code")
        return model(PassRequestKeyMessageApiModel(null, "Code sent to $number"))
    }

    /** account/auth: phone and password (the code sent) for id_firm; returns a new session token. */
    private fun auth(request: StubRequest): JsonElement {
        val phone = digits(request.param("phone"))
        val firm = firm(request.param("id_firm"), request.optional("service"))
        val key = accountKey(firm.firmId, phone)
        if (codes[key] == null || codes[key] != request.param("password"))
            throw StubError(403, ERROR_WRONG_CODE, "Wrong code")
        codes.remove(key)
        val account = accountOf(firm, phone)
        account.service = request.optional("service") ?: firm.serviceId.toString()
        account.packageName = request.optional("package_name").orEmpty()
        return JsonPrimitive(newToken(account))
    }

    private fun newToken(account: Account): String {
        val token = random.hex(16)
        tokens[token] = account
        return token
    }

    /**
     * The messenger bot's side of a sign-in: the user who confirmed phone in the bot for firmId gets
     * a session token, which the bot hands back to the app in its sign-in link.
     */
    fun signInByBot(firmId: Int, phone: String): String {
        val number = digits(phone)
        val firm = firm(firmId.toString())
        val account = accountOf(firm, number)
        account.service = firm.serviceId.toString()
        return newToken(account)
    }

    /** The push token the app of "+digits" [phone] last sent to firmId, or null. */
    fun deviceToken(firmId: Int, phone: String): String? = accounts[accountKey(firmId, digits(phone))]?.deviceToken

    /** The firm blocks the client of "+digits" [phone] for [reason], as its operator would. */
    fun block(firmId: Int, phone: String, reason: String) {
        accountOf(firm(firmId.toString()), digits(phone)).blockedReason = reason
    }

    init {
        server.route("account/get/sms_password") { requestCode(it, byCall = false) }
        server.route("account/get/call_password") { requestCode(it, byCall = true) }
        server.route("account/auth") { auth(it) }
        // The signed-in client switches firms (the service choice): a session token of the other firm, same phone.
        server.route("services/login_via_other_firm", auth = true) {
            val firm = firm(it.param("idfirm"), it.param("service"))
            val account = accountOf(firm, it.account().phone)
            account.service = firm.serviceId.toString()
            account.packageName = it.optional("package_name").orEmpty()
            JsonPrimitive(newToken(account))
        }
        server.route("account/get/user_data", auth = true) {
            val account = it.account()
            server.json.encodeToJsonElement(UserProfileApiModel(
                name = account.name,
                email = account.email,
                isBlocked = account.blockedReason != null,
                blockedReason = account.blockedReason,
                isReception = false,
                successfulRidesCount = account.successfulRides,
            ))
        }
        server.route("account/set/user_name", auth = true) {
            it.account().name = it.param("name").trim()
            JsonPrimitive(true)
        }
        server.route("account/set/user_email", auth = true) {
            val email = it.param("email").trim()
            if (!EMAIL.matches(email)) refuse("Invalid e-mail")
            it.account().email = email
            JsonPrimitive(true)
        }
        server.route("account/set/device_token", auth = true) {
            it.account().deviceToken = it.param("device_token")
            JsonPrimitive(true)
        }
        server.route("account/set/device_info", auth = true) {
            it.account().deviceInfo = it.param("info")
            JsonPrimitive(true)
        }
    }

    companion object {
        const val LIMIT = 3
        const val WINDOW_MS = 60 * 60 * 1000L
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
