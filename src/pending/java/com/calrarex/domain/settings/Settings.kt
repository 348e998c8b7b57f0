/*
 * Defines an immutable bundle of configuration values (language, currency, map center, order
 * limits, payment and pre-order settings, feature flags) together with the small nested value
 * types and enums those values use. Settings is a data class, so its generated equals and hashCode
 * compare every constructor property. For the nested config objects, that comparison goes through
 * each class's own hand-written equals and hashCode, which compare their fields one by one.
 * Several nested classes expose a ready-made instance in their companion (DEFAULT, EMPTY or
 * DISABLED). Every property is a val, so no state changes after construction and no call order is
 * needed.
 */
package com.calrarex.domain.settings

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import unnamed.RouteTimeProvider

/**
 * All properties are read-only; use the generated copy() to derive a snapshot with some values
 * changed. Two snapshots are equal only when every property, including the nested objects and
 * lists, compares equal.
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
    val isOrderCreationWithoutDriversAllowed: OrderCreationWithoutDriversPolicy,
    val isSecondPointRequired: Boolean,
    val maxCountOfOrders: Int,
    val maxPointsCount: Int,
    val osmTileServer: String,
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
    val embeddedDeliveryButton: EmbeddedDeliveryButton
) {
    // This is the only nested type marked @Serializable, so kotlinx.serialization generates a
    // serializer for it. Both name and priority take part in its encoded form and in data-class
    // equality.
    @Serializable
    data class AvailableSearcher(
        val name: String,
        val priority: Int
    )

    // Two configs are equal when both Duration bounds are equal; hashCode folds the two bounds
    // with the usual 31 multiplier so it stays consistent with equals.
    class PreOrderConfig(val minTimeFromCurrent: Duration, val maxTimeFromCurrent: Duration) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PreOrderConfig) return false
            return minTimeFromCurrent == other.minTimeFromCurrent &&
                    maxTimeFromCurrent == other.maxTimeFromCurrent
        }

        override fun hashCode(): Int {
            var result = minTimeFromCurrent.hashCode()
            result = 31 * result + maxTimeFromCurrent.hashCode()
            return result
        }

        override fun toString() = "PreOrderConfig(" +
                "minTimeFromCurrent=$minTimeFromCurrent, " +
                "maxTimeFromCurrent=$maxTimeFromCurrent)"

        companion object {
            /**
             * The default window runs from 15 minutes to 24 hours after the current time.
             */
            val DEFAULT = PreOrderConfig(15.toDuration(DurationUnit.MINUTES), 24.toDuration(DurationUnit.HOURS))
        }
    }

    // Backs the isOrderCreationWithoutDriversAllowed property, which therefore holds one of three
    // policies rather than a true/false flag.
    enum class OrderCreationWithoutDriversPolicy {
        Allowed,
        DoesNotAllowed,
        AllowedWithWarning
    }

    class FreeRideConfig(val ordinals: Set<Int>, val price: Double, val percents: Double) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FreeRideConfig) return false
            // The Doubles are compared with compareTo rather than ==, so NaN equals NaN while 0.0
            // and -0.0 differ. Double.hashCode follows the same rules, which keeps hashCode
            // consistent with this equals.
            return ordinals == other.ordinals &&
                    price.compareTo(other.price) == 0 &&
                    percents.compareTo(other.percents) == 0
        }

        override fun hashCode(): Int {
            var result = ordinals.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + percents.hashCode()
            return result
        }

        override fun toString() = "FreeRideConfig(" +
                "ordinals=$ordinals, " +
                "price=$price, " +
                "percents=$percents)"

        companion object {
            /**
             * No ordinals and zero price and percents.
             */
            val DEFAULT = Settings.FreeRideConfig(emptySet(), 0.0, 0.0)
        }
    }

    class AuthViaMessengersConfig(val telegramEnabled: Boolean, val viberEnabled: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AuthViaMessengersConfig) return false
            return telegramEnabled == other.telegramEnabled &&
                    viberEnabled == other.viberEnabled
        }

        override fun hashCode(): Int {
            // Each flag counts as 1 or 0. For example, both enabled gives 31 * 1 + 1 = 32,
            // Telegram only gives 31, Viber only gives 1, and neither gives 0.
            var result = if (telegramEnabled) 1 else 0
            result = 31 * result + if (viberEnabled) 1 else 0
            return result
        }

        override fun toString() = "AuthViaMessengersConfig(" +
                "telegramEnabled=$telegramEnabled, " +
                "viberEnabled=$viberEnabled)"

        companion object {
            val DEFAULT = Settings.AuthViaMessengersConfig(
                telegramEnabled = false,
                viberEnabled = false
            )
        }
    }

    class TravelGuide(val url: String, val header: String) {
        /**
         * The check uses equals, not identity, so any guide built with an empty url and an empty
         * header prints as TravelGuide.disabled, not only the DISABLED instance itself.
         */
        override fun toString() = if (this == DISABLED) "TravelGuide.disabled"
        else buildString {
            append("TravelGuide(")
            append("url=")
            append(url)
            append(", header=")
            append(header)
            append(')')
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TravelGuide) return false
            return url == other.url && header == other.header
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + header.hashCode()
            return result
        }

        companion object {
            /**
             * Compares equal to every TravelGuide whose url and header are both empty strings.
             */
            val DISABLED = TravelGuide("", "")
        }
    }

    class EmbeddedDeliveryButton(val url: String, val title: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EmbeddedDeliveryButton) return false
            return url == other.url && title == other.title
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString() = buildString {
            append("EmbeddedDeliveryButton(")
            append("url=")
            append(url)
            append(", title=")
            append(title)
            append(')')
        }

        companion object {
            /**
             * Compares equal to any button built from two empty strings, so callers can test
             * against it with ==.
             */
            val EMPTY = EmbeddedDeliveryButton("", "")
        }
    }

    class Currency(val symbol: String, val isoCode: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Currency) return false
            return symbol == other.symbol &&
                    isoCode == other.isoCode
        }

        override fun hashCode(): Int {
            var result = symbol.hashCode()
            result = 31 * result + isoCode.hashCode()
            return result
        }

        override fun toString() = buildString {
            append("Currency(")
            append("symbol=")
            append(symbol)
            append(", isoCode=")
            append(isoCode)
            append(')')
        }

        companion object {
            /**
             * Like the other companion instances, this is a shared object whose fields are both
             * empty strings.
             */
            val EMPTY = Currency("", "")
        }
    }

    class RegulatorConfig(val minValue: Int, val maxValue: Int, val step: Int) {
        /**
         * Only a strictly positive step counts, so a step of zero or a negative step reports
         * false.
         */
        fun hasStep() = step > 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RegulatorConfig) return false
            return minValue == other.minValue &&
                    maxValue == other.maxValue &&
                    step == other.step
        }

        override fun hashCode(): Int {
            // Worked example: (minValue 1, maxValue 10, step 2) gives 1, then 31 * 1 + 10 = 41,
            // then 31 * 41 + 2 = 1273.
            var result = minValue
            result = 31 * result + maxValue
            result = 31 * result + step
            return result
        }

        override fun toString(): String {
            return "RegulatorConfig(minValue=$minValue, maxValue=$maxValue, step=$step)"
        }

        companion object {
            /**
             * All zeros, so hasStep() returns false for the default.
             */
            val DEFAULT = RegulatorConfig(0, 0, 0)
        }
    }

    enum class MultiOneRowSearchType {
        TelsaNix, OSM
    }

    class GooglePayInfo(
        val merchantId: String,
        val gatewayId: String,
        val tokenSources: Collection<String>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GooglePayInfo) return false
            // tokenSources is compared with the collection's own equals. A List and a Set holding
            // the same strings are therefore not equal, and for lists the order matters.
            return merchantId == other.merchantId &&
                    gatewayId == other.gatewayId &&
                    tokenSources == other.tokenSources
        }

        override fun hashCode(): Int {
            var result = merchantId.hashCode()
            result = 31 * result + gatewayId.hashCode()
            result = 31 * result + tokenSources.hashCode()
            return result
        }

        override fun toString() = buildString {
            append("GooglePayInfo(")
            append("merchantId=")
            append(merchantId)
            append(", gatewayId=")
            append(gatewayId)
            append(", tokenSources=")
            append(tokenSources)
            append(')')
        }
    }

    // stringValue is the lowercase text form of each constant, kept separate from the enum name.
    enum class FirmType(val stringValue: String) {
        Taxi("taxi"),
        Evacuator("evacuator"),
        Ambulance("ambulance"),
        Cargo("cargo"),
        Builder("builder")
    }

    enum class PasswordRequestMethod {
        Sms, Call, ExistingPass
    }

    enum class MapProvider {
        Google, OSM, TwoGIS, Mapbox, GoogleHybrid, Yandex
    }
}
