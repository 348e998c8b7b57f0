/*
 * Holds the firm-wide settings the client works from, as one immutable data class with nested
 * value types and enums. Most nested types get a companion constant (EMPTY, DEFAULT, DISABLED or
 * Empty) that stands in when the firm supplies nothing. Only MapType and AvailableSearcher carry
 * kotlinx.serialization annotations. The rest, Settings included, are plain Kotlin values.
 */
package telsanix.client.domain.settings

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.RouteTimeProvider

/**
 * Every constructor parameter is required and has no default, so whoever builds Settings must
 * supply all of them. Being a data class, it compares by value and can be changed field by field
 * with copy.
 */
data class Settings(
    val firmLanguageCode: String,
    val carClassDefaultPosition: Int,
    val googlePayInfo: GooglePayInfo,
    val allowedPasswordRequestMethods: List<PasswordRequestMethod>,
    val qiwiPhone: String,
    val firmEmail: String,
    val regulatorConfig: RegulatorConfig,
    val multiOneRowSearchType: MultiOneRowSearchType,
    val includeCityInAddressText: Boolean,
    val cancelReasons: List<String>,
    val centerOfMap: LatLng,
    val badRatingReasons: List<String>,
    val preOrderConfig: PreOrderConfig,
    val firmCurrency: Currency,
    val isCoordinatesOrderAllowed: Boolean,
    val availableSearchers: List<AvailableSearcher>,
    val allowedRouteTimeProviders: List<RouteTimeProvider>,
    val yandexApiKey: String,
    val dispatcherPhone: String,
    val driverAppPackageName: String,
    val driverInvitingText: String,
    val firmType: FirmType,
    val travelGuideAvailable: Boolean,
    val paymentSystem: String,
    val textToShowBeforeSelectCard: String,
    val phoneMobileRegex: String,
    val freeAwaitTimeMinutes: Int,
    val isChangeBonusInRunningOrderEnabled: Boolean,
    val isEntranceRequired: Boolean,
    val isOrderCreationWithoutDriversAllowed: OrderCreationPolicy,
    val isSecondPointRequired: Boolean,
    val maxCountOfOrders: Int,
    val maxPointsCount: Int,
    val recalculateRouteInRunningStatus: Boolean,
    val showRouteInSearchCar: Boolean,
    val countryCode: String,
    val expandMainBottomSheet: Boolean,
    val isHouseRequiredForFirstAddress: Boolean,
    val isCityAllowedAsFirstPoint: Boolean,
    val maxCountOfOrdersReception: Int,
    val showPriceDescriptionForOptions: Boolean,
    val allowSwitchBetweenHybridAndTaximeter: Boolean,
    val promoCodeInputMenuText: String,
    val yandexMapsApiKey: String,
    val freeRideConfig: FreeRideConfig,
    val authViaMessengersConfig: AuthViaMessengersConfig,
    val embeddedDeliveryButton: EmbeddedDeliveryButton,
    val isSearchNewDriverAvailable: Boolean,
    val showBecomeDriverButton: Boolean,
    val osmTileServer: String,
) {
    // Sealed, so the serializer handles MapType polymorphically. Each explicit SerialName is the
    // type tag written and expected on decode. Changing one stops values encoded under the old tag
    // from decoding.
    @Serializable
    sealed class MapType {
        @Serializable
        @SerialName("telsanix.client.domain.settings.Settings.MapType.Google")
        object GoogleMapType : MapType()

        @Serializable
        @SerialName("telsanix.client.domain.settings.Settings.MapType.GoogleHybrid")
        object GoogleHybridMapType : MapType()

        @Serializable
        @SerialName("telsanix.client.domain.settings.Settings.MapType.Yandex")
        object YandexMapType : MapType()

        @Serializable
        @SerialName("telsanix.client.domain.settings.Settings.MapType.Mapbox")
        object MapboxMapType : MapType()

        @Serializable
        @SerialName("telsanix.client.domain.settings.Settings.MapType.TwoGIS")
        object TwoGisMapType : MapType()

        /**
         * Without a SerialName, its tag defaults to the fully qualified class name, so moving or
         * renaming it changes the tag. Unlike the singleton objects, each instance carries its own
         * server URL.
         */
        @Serializable
        data class OSM(val serverURL: String) : MapType()
    }

    /** The firm's own link in the side menu; Empty when it has none. */
    data class ExternalLink(val title: String, val url: String) {
        companion object {
            val Empty = ExternalLink("", "")
        }
    }

    /** How the main screen is laid out for the firm (it sets nothing yet). */
    object UiConfig

    // stringValue is a separate lowercase form that differs from the enum name only in case, for
    // example Taxi and "taxi".
    enum class FirmType(val stringValue: String) {
        Taxi("taxi"),

        Evacuator("evacuator"),

        Ambulance("ambulance"),

        Cargo("cargo"),

        Builder("builder")
    }

    enum class PasswordRequestMethod {
        Sms,
        Call,
        ExistingPass
    }

    // The constructor checks nothing, so this type does not ensure that minValue is at most
    // maxValue or that step is positive. DEFAULT sets all three to zero.
    data class RegulatorConfig(
        val minValue: Int,
        val maxValue: Int,
        val step: Int
    ) {
        companion object {
            val DEFAULT = RegulatorConfig(0, 0, 0)
        }
    }

    // Three states rather than a Boolean, because AllowedWithWarning sits between allowing and
    // refusing.
    enum class OrderCreationPolicy {
        Allowed,
        DoesNotAllowed,
        AllowedWithWarning,
    }

    enum class MultiOneRowSearchType {

        TelsaNix,

        OSM
    }

    data class Currency(
        val symbol: String,
        val isoCode: String
    ) {
        companion object {
            /**
             * Blank symbol and blank ISO code.
             */
            val EMPTY = Currency("", "")
        }
    }

    // Both bounds are Durations from the current moment. With DEFAULT at 10:00, the window runs
    // from 10:15 to 10:00 the next day.
    data class PreOrderConfig(
        val minTimeFromCurrent: Duration,
        val maxTimeFromCurrent: Duration
    ) {
        companion object {
            val DEFAULT = PreOrderConfig(15.minutes, 24.hours)
        }
    }

    // Plain properties, so the serialized field names are "name" and "priority".
    @Serializable
    data class AvailableSearcher(
        val name: String,
        val priority: Int
    )

    data class GooglePayInfo(
        val merchantId: String,
        val gatewayId: String,
        val tokenSources: Collection<String>
    )

    data class TravelGuide(
        val url: String,
        val header: String
    ) {
        // The empty instance stands for a disabled travel guide
        override fun toString(): String =
            if (this == EMPTY) "TravelGuide.disabled" else "TravelGuide(url=$url, header=$header)"

        companion object {
            /**
             * toString compares with this value by data-class equality. Any TravelGuide built
             * elsewhere with a blank url and a blank header therefore also prints as disabled.
             */
            val EMPTY = TravelGuide("", "")
        }
    }

    data class FreeRideConfig(
        val ordinals: Set<Int>,
        val price: Double,
        val percents: Double,
    ) {
        companion object {
            /**
             * No ordinals, a price of 0.0 and 0.0 percents.
             */
            val EMPTY = FreeRideConfig(emptySet(), 0.0, 0.0)
        }
    }

    data class AuthViaMessengersConfig(
        val telegramEnabled: Boolean,
        val viberEnabled: Boolean,
    ) {
        companion object {
            /**
             * Both messenger flags are off.
             */
            val DISABLED = AuthViaMessengersConfig(telegramEnabled = false, viberEnabled = false)
        }
    }

    data class EmbeddedDeliveryButton(
        val url: String,
        val title: String,
    ) {
        companion object {
            /**
             * Blank url and title.
             */
            val EMPTY = EmbeddedDeliveryButton("", "")
        }
    }
}
