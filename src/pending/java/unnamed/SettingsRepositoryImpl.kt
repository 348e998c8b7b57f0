/*
 * Turns the one response of AccountService.initService for a firm into a domain Settings object.
 * findByFirm makes that suspend call and first checks three required fields. It then maps each raw
 * string field to a typed value: "1" or "0" flags become booleans, numeric strings become ints
 * with fallbacks, and delimited text becomes lists or sets. Where parsing fails, the mapping uses
 * fixed defaults instead of throwing. The nested FirmIdServiceIdKey gives value equality to a pair
 * of ids and is the key type of serviceNamesByKey.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.api_models.SettingsApiModel
import com.calrarex.webservices.routes.impls.YandexRouteProvider
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import telsanix.client.domain.settings.Settings
import kotlin.time.Duration.Companion.minutes

class SettingsRepositoryImpl : BaseRepository(), SettingsRepository {

    /**
     * Keys compare by both ids through FirmIdServiceIdKey.equals and hashCode, so two keys built
     * separately from the same firm and service ids find the same entry.
     */
    @JvmField
    val serviceNamesByKey: HashMap<FirmIdServiceIdKey, String> = HashMap()

    /**
     * Builds Settings only from the single initService response; no field of this class is read or
     * written along the way.
     */
    override suspend fun findByFirm(firm: Firm): Settings {
        val initServiceResponse =
            AccountService.initService(firm.firmId, firm.serviceId)

        // Each check throws IllegalStateException when its field is null or empty, with the whole
        // response serialized to JSON in the message. These run before any mapping, so a bad
        // response never produces a partly filled Settings.
        check(!initServiceResponse.keyGoogle.isNullOrEmpty()) { "There is invalid initService response. Model: ${Json.encodeToString(initServiceResponse)}" }
        check(!initServiceResponse.isEnabledGoogle.isNullOrEmpty()) { "There is invalid initService response. Model: ${Json.encodeToString(initServiceResponse)}" }
        check(!initServiceResponse.needEnterAhouse.isNullOrEmpty()) { "There is invalid initService response. Model: ${Json.encodeToString(initServiceResponse)}" }
        // A missing country code falls back to "ru".
        val deviceCountryCode: String = initServiceResponse.deviceCountryCode ?: "ru"
        val currency = initServiceResponse.currency?.toIntOrNull().orZero()
        val authMessengerName = initServiceResponse.authMessengerName ?: ""
        val authMessengerLink = initServiceResponse.authMessengerLink ?: ""
        val messengersInviteClients =
            initServiceResponse.messengersInviteClients
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // Only brackets and double quotes are stripped, then the text is split on
                    // commas: ["a","b"] becomes a,b and then [a, b]. Spaces after commas stay in
                    // the items.
                    val s = it.replace("[", "")
                        .replace("]", "")
                        .replace("\"", "")

                    return@let s.split(",")
                }
                ?: emptyList()
        val authMessenger = Settings.AuthMessenger(authMessengerLink, authMessengerName, messengersInviteClients)
        val smsAuth = initServiceResponse.smsAuth ?: ""
        // Sms is offered only when smsAuth is exactly "0"; a missing value leaves it out.
        val smsIsEnabled = smsAuth == "0"
        val cancelReasonBox =
            initServiceResponse.cancelReasonBox ?: ""
        // Call is offered only when cancelReasonBox is exactly "0".
        val callIsEnabled = cancelReasonBox == "0"
        val reasons = ArrayList<Settings.AuthMethod>()
        if (smsIsEnabled) {
            reasons.add(Settings.AuthMethod.Sms)
        }
        if (callIsEnabled) {
            reasons.add(Settings.AuthMethod.Call)
        }
        // ExistingPass is always appended last, so the list holds one to three methods, in the
        // order Sms, Call, ExistingPass.
        reasons.add(Settings.AuthMethod.ExistingPass)

        val serviceText = initServiceResponse.serviceText ?: ""
        val centerMapDec = initServiceResponse.centerMapDec ?: ""
        val minPreOrder =
            (initServiceResponse.minPreOrder ?: "").toIntOrNull().orZero()
        val maxPreOrder = (initServiceResponse.maxPreOrder ?: "").toIntOrNull().orZero()
        // The second argument is maxPreOrder scaled by 100, so "7" gives 7, 700 and 7 for the last
        // two arguments.
        val preOrder = Settings.PreOrder(
            minPreOrder,
            maxPreOrder * 100,
            maxPreOrder
        )

        val needToUseOsm =
            initServiceResponse.mapProvider ?: ""
        // Any provider other than exactly "osm", including a missing one, selects the TelsaNix map.
        val firmType = if (needToUseOsm == "osm") Settings.MapType.OSM else Settings.MapType.TelsaNix

        val toggleBottomSheet =
            initServiceResponse.toggleBottomSheet ?: ""
        // Only "1" selects the full bottom sheet.
        val isNeedShowFullBottomSheet = toggleBottomSheet == "1"

        val rawRoutingType =
            initServiceResponse.routingType ?: ""
        // Splits on semicolons and drops trailing empty pieces: "a;b;" gives [a, b], and a missing
        // value ("") gives an empty list.
        val routingType = rawRoutingType.split(";").dropLastWhile { it.isEmpty() }
        // Expects "lat,lng", so "55.75,37.61" gives LatLng(55.75, 37.61). Fewer than two parts or
        // non-numeric text throws inside the try; the error is reported and LatLng.EMPTY is used.
        // Parts after the second are ignored.
        val defaultLatLng = run {
            try {
                val cityLatLngToStartSearch =
                    initServiceResponse.cityLatLngToStartSearch ?: ""
                val split = cityLatLngToStartSearch.split(",")
                LatLng(split[0].toDouble(), split[1].toDouble())
            } catch (e: Exception) {
                ErrorReporter.Default.instance.report(e)
                LatLng.EMPTY
            }
        }
        val availableSearchers =
            initServiceResponse.availableSearchers ?: ""
        val freeTimeAwait =
            (initServiceResponse.freeTimeAwait ?: "").toIntOrNull().orZero()

        val minTimeAwait =
            (initServiceResponse.minTimeAwait ?: "").toIntOrNull().orZero()

        val isEnabledGoogle = (initServiceResponse.isEnabledGoogle) ?: ""
        val keyGoogle = (initServiceResponse.keyGoogle) ?: ""
        val googleDistance = Settings.GoogleDistance(isEnabledGoogle, keyGoogle)

        val rawHasCurrentPosition =
            initServiceResponse.hasCurrentPosition ?: ""
        val hasCurrentPosition = rawHasCurrentPosition == "1"

        val searchers =
            initServiceResponse.searchers ?: ""
        // Expects a JSON array of InitServiceSearchOrder. A missing value decodes "" and fails, so
        // it also ends in the fallback below.
        val sources = try {
            Json.decodeFromString<List<SettingsApiModel.InitServiceSearchOrder>>(searchers)
        } catch (e: Exception) {
            AppLogger.logger.log("Error while handling available searchers: $e")
            // Fallback order with priorities 1 to 4.
            listOf(
                SettingsApiModel.InitServiceSearchOrder(
                    name = "Yandex",
                    priority = 1
                ),
                SettingsApiModel.InitServiceSearchOrder(
                    name = "Google",
                    priority = 2
                ),
                SettingsApiModel.InitServiceSearchOrder(
                    name = "OSM",
                    priority = 3
                ),
                SettingsApiModel.InitServiceSearchOrder(
                    name = "Parser",
                    priority = 4
                ),
            )
        }
        val availableSearcher = sources.map {
            Settings.AvailableSearcher(
                it.name, it.priority
            )
        }

        // Comma list, trimmed and matched case-sensitively: "yandex, google, osm" gives two
        // providers, and "osm" is dropped. A null or empty value gives an empty list.
        val calcSearcher = if (initServiceResponse.calcSearchers.isNullOrEmpty()) emptyList()
        else initServiceResponse.calcSearchers?.split(",")?.map { it.trim() }?.mapNotNull {
            when {
                it == "yandex" -> YandexRouteProvider.instance
                it == "google" -> GoogleRouteProvider.INSTANCE
                else -> null
            }
        } ?: emptyList()

        val keyYandex = (
                initServiceResponse.keyYandex ?: ""
                )
        val callCenterPhone =
            initServiceResponse.callCenterPhone ?: ""
        val appName =
            initServiceResponse.appName ?: ""
        val instructionToTheTravel =
            initServiceResponse.instructionToTheTravel ?: ""

        val regulating =
            initServiceResponse.regulating
        // Picks the Regulating entry whose stringValue equals the raw value; null or no match
        // gives Taxi.
        val regulatingId = Settings.Regulating.values().find {
            it.stringValue == regulating
        } ?: Settings.Regulating.Taxi

        val bonus =
            initServiceResponse.bonus
        val bonusType = StringFlags.isEnabled(bonus)

        val routingKey =
            initServiceResponse.routingKey ?: ""
        val routingTime =
            initServiceResponse.routingTime ?: ""

        val menuBoxText =
            initServiceResponse.menuBoxText ?: ""

        val firmId = (initServiceResponse.firmId ?: "")
            .toIntOrNull()
            .orZero()

        val needToController =
            initServiceResponse.needToController ?: ""
        // Here the flag is true for "0", unlike the "1" flags around it.
        val controlAllowed = needToController == "0"


        val inviteFriends =
            initServiceResponse.inviteFriends
        val isInviteFriendsEnabled = inviteFriends == "1"

        val doesBonusUse =
            initServiceResponse.doesBonusUse?.toIntOrNull()
        // 1 gives DoesNotAllowed and 2 gives AllowedWithWarning. Null, non-numeric text or any
        // other number gives Allowed.
        val doesBonusUseMapped = when (doesBonusUse) {
            1 -> Settings.BonusUsage.DoesNotAllowed
            2 -> Settings.BonusUsage.AllowedWithWarning
            else -> Settings.BonusUsage.Allowed
        }

        val enterAhouse = initServiceResponse.needEnterAhouse
        val isNeedEnterAhouse = enterAhouse == "1"

        // The default of 1 applies only when the value is missing or non-numeric; "0" stays 0. The
        // same holds for the default of 5 below.
        val maxSearchersResults =
            initServiceResponse.maxSearchersResults
                ?.toIntOrNull()
                ?: 1

        val freeAwaitTime =
            initServiceResponse.freeAwaitTime
                ?.toIntOrNull()
                ?: 5

        val layoutRoutingType =
            initServiceResponse.layoutRoutingType ?: ""

        val cancelRules =
            initServiceResponse.cancelRules
        val enableCalculationWithCorrect = cancelRules == "1"


        val routing = initServiceResponse.routing

        val routeShowing = routing == "1"

        val openPreferencesFromAnotherPlace =
            initServiceResponse.openPreferencesFromAnotherPlace
        val shouldStartOnlySelectedSearcher = openPreferencesFromAnotherPlace == "1"

        val windowSearchRadius =
            initServiceResponse.windowSearchRadius
        val shouldShowSearchControlIfNoAddress = windowSearchRadius == "1"

        val route =
            initServiceResponse.route
        val shouldNeedToRebuildRoute = route == "1"

        val availableRoutingTypes =
            initServiceResponse.availableRoutingTypes
        // Defaults to 1 when the value is missing or non-numeric.
        val availableRoutingTypesValue = availableRoutingTypes?.toIntOrNull()
            ?: 1

        val rawShouldRequireAhouse =
            initServiceResponse.shouldRequireAhouse
        val shouldRequireAhouse = rawShouldRequireAhouse == "1"

        val style =
            initServiceResponse.style
        val doesComplexOfferStyle = style == "1"

        val rawLoginMask =
            initServiceResponse.loginMask
        val loginMask = rawLoginMask ?: ""

        val loginTitle =
            initServiceResponse.loginTitle ?: ""

        // Non-numeric pieces are dropped and duplicates collapse: "3,x,5,5" gives {3, 5}. Pieces
        // are not trimmed, so " 5" is also dropped.
        val tariffsIds = (initServiceResponse.tariffsIds)
            ?.split(",")
            ?.mapNotNull { it.toIntOrNull() }
            ?.toSet()
            ?: emptySet()
        val freePercents =
            (initServiceResponse.freePercents ?: "").toDoubleOrZero()
        val freeCount =
            (initServiceResponse.freeCount ?: "").toDoubleOrZero()

        // An empty id set gives FreeRide.EMPTY and ignores the parsed percents and count.
        val descriptor = if (tariffsIds.isEmpty()) Settings.FreeRide.EMPTY else Settings.FreeRide(
            tariffsIds, freePercents, freeCount
        )
        val isTelegramEnabled = (initServiceResponse.telegramEnabled ?: "") == "1"
        val doesViberEnabled = (initServiceResponse.viberEnabled ?: "") == "1"
        val messengers = Settings.Messengers(isTelegramEnabled, doesViberEnabled)

        // A non-empty URL gets "&token=" plus LocaleConfig.regionCode appended; null or empty
        // gives WebAuthorization.EMPTY.
        val webAuthorization = initServiceResponse.webAuthorizationUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                Settings.WebAuthorization(
                    "${it}&token=${LocaleConfig.regionCode}",
                    initServiceResponse.webAuthorizationParam ?: ""
                )
            }
            ?: Settings.WebAuthorization.EMPTY

        val needToPrepayVersion = initServiceResponse.needToPrepayVersion
        // Null, "" or "0" give false; any other non-empty value, such as "2", gives true.
        val preorderPaymentType = needToPrepayVersion
            ?.takeIf { it.isNotEmpty() }
            ?.let { it != "0" }
            ?: false

        val isModeEnabled = initServiceResponse.isModeEnabled
        val isMode = isModeEnabled == "1"

        val currencyText =
            initServiceResponse.currencyText ?: ""

        val settings = Settings(
            deviceCountryCode = deviceCountryCode,
            currency = currency,
            authMessenger = authMessenger,
            cancelReasons = reasons,
            serviceText = serviceText,
            centerMapDec = centerMapDec,
            preOrder = preOrder,
            firmType = firmType,
            isNeedShowFullBottomSheet = isNeedShowFullBottomSheet,
            routingType = routingType,
            defaultLatLng = defaultLatLng,
            availableSearchersRaw = availableSearchers.split(";").dropLastWhile { it.isEmpty() },
            freeCurTimeAwait = Settings.TimeAwait(freeTimeAwait.minutes, minTimeAwait.minutes),
            googleDistance = googleDistance,
            hasCurrentPosition = hasCurrentPosition,
            availableSearchers = availableSearcher,
            availableTypesRouting = calcSearcher,
            yandexKey = keyYandex,
            callCenterPhone = callCenterPhone,
            appName = appName,
            instructionToTheTravel = instructionToTheTravel,
            regulatingId = regulatingId,
            bonusType = bonusType,
            keyRoute = routingKey,
            timeRoute = routingTime,
            tipsText = menuBoxText,
            firmId = firmId,
            controlAllowed = controlAllowed,
            isInviteFriendsEnabled = isInviteFriendsEnabled,
            doesBonusUsed = doesBonusUseMapped,
            isNeedEnterAhouse = isNeedEnterAhouse,
            maxSearchersResults = maxSearchersResults,
            freeTimeAwaitSeconds = freeAwaitTime,
            layoutRoutingType = layoutRoutingType,
            enableCalculationWithCorrect = enableCalculationWithCorrect,
            shouldShowRoute = routeShowing,
            currencyText = currencyText,
            shouldStartOnlySelectedSearcher = shouldStartOnlySelectedSearcher,
            shouldShowSearchControlIfNoAddress = shouldShowSearchControlIfNoAddress,
            shouldNeedToRebuildRoute = shouldNeedToRebuildRoute,
            availableRoutingTypes = availableRoutingTypesValue,
            shouldRequireAhouse = shouldRequireAhouse,
            doesComplexOfferStyle = doesComplexOfferStyle,
            loginMask = loginMask,
            loginTitle = loginTitle,
            freeRidePercents = descriptor,
            defaultMessengers = messengers,
            isWebAuthorizationRequired = webAuthorization,
            isNeedToPrepayVersion = preorderPaymentType,
            isModeEnabled = isMode
        )

        return settings
    }

    /**
     * Value key over two ids, with equality and hashing written out by hand.
     */
    class FirmIdServiceIdKey(val firmId: Int, val serviceId: Int) {

        override fun toString(): String {
            return "FirmIdServiceIdKey(firmId=$firmId, serviceId=$serviceId)"
        }
        /**
         * Equal only to another FirmIdServiceIdKey with the same firmId and serviceId.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FirmIdServiceIdKey) return false

            if (firmId != other.firmId) return false
            if (serviceId != other.serviceId) return false

            return true
        }

        override fun hashCode(): Int {
            // For (2, 5) the hash is 31 * 2 + 5 = 67, and equal keys always hash alike.
            var result = firmId
            result = 31 * result + serviceId
            return result
        }

    }
}
