/*
 * Stand-in firm directory and per-firm data of the firm server (see StubServer.kt): the firms
 * (ip and port point back at this server), their settings (services/init_service, the travel guide
 * a page of this server: Pages.kt) and the phone masks (services/get/phone_mask).
 */
package stub.server

import com.calrarex.webapi.api_models.PhoneMaskApiModel
import com.calrarex.webapi.api_models.SettingsApiModel
import com.calrarex.webapi.api_models.TelsaNixFirmApiModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.hypot

class FirmDirectory(private val server: StubServer) {

    /** A firm of the directory: [group] is the firm_group it is listed under. */
    class Firm(
        val firmId: Int,
        val serviceId: Int,
        val name: String,
        val city: String,
        val country: String,
        val group: String,
        val lat: Double,
        val lon: Double,
        val orders: Int,
        val settings: SettingsApiModel,
    ) {
        /** Square service area of about 30 km around the city centre. */
        fun contains(lat: Double, lon: Double) = Math.abs(lat - this.lat) <= 0.15 && Math.abs(lon - this.lon) <= 0.25
    }

    val ip = "127.0.0.1"

    val firms = listOf(
        Firm(101, 1, "Тулпар", "Казань", "Россия", "isq", 55.7963, 49.1088, 1250,
            settings(101, "55.7963,49.1088", sms = true, call = true, "RUB", "+78432000000")),
        Firm(102, 2, "Сокол", "Уфа", "Россия", "isq", 54.7388, 55.9721, 640,
            settings(102, "54.7388,55.9721", sms = true, call = false, "RUB", "+73472000000")),
        Firm(103, 3, "Восток", "Алматы", "Казахстан", "tulpar", 43.2389, 76.8897, 310,
            settings(103, "43.2389,76.8897", sms = false, call = true, "KZT", "+77272000000")),
    )

    val masks = listOf(
        PhoneMaskApiModel("Россия", "+7 (ddd) ddd-dd-dd", "+7", null),
        PhoneMaskApiModel("Беларусь", "+375 (dd) ddd-dd-dd", "+375", null),
        PhoneMaskApiModel("Узбекистан", "+998 (dd) ddd-dd-dd", "+998", null),
        PhoneMaskApiModel("Кыргызстан", "+996 (ddd) ddd-ddd", "+996", null),
    )

    fun find(firmId: String?, serviceId: String? = null): Firm? =
        firms.firstOrNull { it.firmId.toString() == firmId && (serviceId == null || it.serviceId.toString() == serviceId) }

    /** True when "+digits" fits one of the masks: its dial code and its number of digits. */
    fun isKnownPhone(phone: String) = masks.any { mask ->
        val digits = mask.phoneMask.count { it.isDigit() || it == 'd' }
        phone.startsWith(mask.countryCode) && phone.length == digits + 1
    }

    private fun apiModel(firm: Firm) = TelsaNixFirmApiModel(
        firmId = firm.firmId,
        wsPort = JsonPrimitive(server.socket.port),
        serviceId = firm.serviceId,
        ordersCount = firm.orders,
        country = firm.country,
        city = firm.city,
        serviceName = firm.name,
        ip = ip,
        port = if (firm.firmId in unsetPorts) "0" else server.port.toString(),
        tariff = "Эконом, Комфорт",
        mapMobile = "osm",
        polService = listOf(-1 to -1, 1 to -1, 1 to 1, -1 to 1).joinToString(",", "(", ")") { (east, north) ->
            "(%.4f,%.4f)".format(Locale.ROOT, firm.lon + east * 0.25, firm.lat + north * 0.15)
        }.let { if (firm.firmId in garbledZones) it.replaceFirst(",", ",n") else it },
        sslIp = null,
        sslPort = null,
        deliveryURL = null,
    )

    /**
     * firm_id + service_id: that firm; firm_group (empty = all groups): the group's firms, and
     * with x (latitude) and y (longitude) only those serving that point, else the nearest one.
     */
    private fun available(request: StubRequest): List<Firm> {
        request.optional("firm_id")?.let { id -> return listOfNotNull(find(id, request.optional("service_id"))) }
        val group = request.optional("firm_group").orEmpty()
        val inGroup = firms.filter { group.isEmpty() || it.group == group }
        val x = request.optional("x")?.toDoubleOrNull() ?: return inGroup
        val y = request.optional("y")?.toDoubleOrNull() ?: refuse("Parameter 'y' is required with 'x'")
        return inGroup.filter { it.contains(x, y) }.ifEmpty { listOfNotNull(inGroup.minByOrNull { hypot(it.lat - x, it.lon - y) }) }
    }

    /** Firms listed with port 0 (not set up yet). */
    val unsetPorts: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** Firms whose service area comes with a coordinate that is no number. */
    val garbledZones: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** While true, the firms ask each order's pickup address for its house number (need_enter_ahouse). */
    @Volatile
    var houseRequired = false

    /** The client's rides by number that the firms make free (tariffs_ids, e.g. "1"), each up to 100 (free_count); null: none. */
    @Volatile
    var freeRides: String? = null

    /** The firms' step for a raised price (add_price_step); "0": none. */
    @Volatile
    var addPriceStep = "10"

    init {
        server.route("services/get/available") { request ->
            server.json.encodeToJsonElement(available(request).map(::apiModel))
        }
        server.route("services/init_service") { request ->
            val firm = find(request.param("id_firm"), request.param("service"))
                ?: throw StubError(404, ERROR_BAD_REQUEST, "Unknown firm")
            server.json.encodeToJsonElement(
                (if (houseRequired) firm.settings.copy(needEnterAhouse = "1", shouldRequireAhouse = "1") else firm.settings)
                    .let { settings -> freeRides?.let { settings.copy(tariffsIds = it, freeCount = "100") } ?: settings }
                    .copy(addPriceStep = addPriceStep)
            )
        }
        server.route("services/get/phone_mask") {
            server.json.encodeToJsonElement(masks)
        }
    }

    private fun settings(firmId: Int, centre: String, sms: Boolean, call: Boolean, currency: String, phone: String) =
        SettingsApiModel(
            keyGoogle = "none",
            isEnabledGoogle = "0",
            needEnterAhouse = "0",
            deviceCountryCode = if (currency == "KZT") "kz" else "ru",
            currency = if (currency == "KZT") "398" else "643",
            currencyText = currency,
            // "0" enables the method (SMS: sms_auth, call: cancel_reason_box), as the app reads them.
            smsAuth = if (sms) "0" else "1",
            cancelReasonBox = if (call) "0" else "1",
            serviceText = "Такси",
            minPreOrder = "30",
            maxPreOrder = "7",
            mapProvider = "osm",
            toggleBottomSheet = "0",
            routingType = "osm;",
            cityLatLngToStartSearch = centre,
            // The parser (this server too); no outside searcher (OSM would ask Nominatim on the internet).
            availableSearchers = "Parser;",
            freeTimeAwait = "5",
            minTimeAwait = "1",
            hasCurrentPosition = "1",
            searchers = """[{"name":"Parser","priority":1}]""",
            calcSearchers = "",
            keyYandex = "",
            callCenterPhone = phone,
            appName = "TelsaNix",
            regulating = "taxi",
            bonus = "1",
            menuBoxText = "",
            firmId = firmId.toString(),
            firmEmail = "director@firm$firmId.example",
            changeBonusInRunningOrder = "1",
            needToController = "0",
            inviteFriends = "1",
            doesBonusUse = "0",
            maxSearchersResults = "5",
            freeAwaitTime = "5",
            cancelRules = "Долго ждать;Передумал;Нашёл другую машину",
            routing = "1",
            route = "1",
            availableRoutingTypes = "1",
            shouldRequireAhouse = "0",
            style = "0",
            loginMask = "",
            loginTitle = "",
            telegramEnabled = "0",
            viberEnabled = "0",
            needToPrepayVersion = "0",
            isModeEnabled = "0",
            webAuthorizationUrl = server.pages.travelGuideUrl(firmId),
            webAuthorizationParam = server.pages.travelGuideKey(firmId),
            // Prices may be raised by 10 up to 500, or lowered by up to 20.
            addPriceStep = "10",
            minAddPrice = "-20",
            maxAddPrice = "500",
        )
}
