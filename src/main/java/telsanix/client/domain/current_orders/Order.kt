/*
 * Models one client order as a kotlinx.serialization data class that holds its status, route,
 * driver, timestamps, pricing, options and rating. Three properties use other names in the
 * serialized form: driver is read from driverInfo, isHybrid from hybrid, and paymentCheckReference
 * from payment_check_reference. Selected car class options are kept as nested id and value string
 * pairs. The companion EMPTY instance supplies a placeholder order.
 */
package telsanix.client.domain.current_orders

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.options.Option
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.routes.Route

/**
 * None of the 26 constructor parameters has a default, so the decoder needs every key, including
 * the nullable ones, unless the Json setup relaxes this.
 */
@Serializable
data class Order(
    val id: Int,
    val status: OrderStatus,
    val paymentMethod: PaymentMethod,
    val route: Route,
    @SerialName("driverInfo")
    val driver: Driver?,
    val timeOfPreOrder: LocalDateTime?,
    val addresses: List<GeoPoint>,
    val timeOfCreate: LocalDateTime?,
    val timeOfOnTheSpot: LocalDateTime?,
    val timeOfRideStart: LocalDateTime?,
    val timeOfCompletion: LocalDateTime?,
    val options: List<Option>,
    val bonusesUsed: Double,
    val price: Price,
    val additionalPrice: Double,
    val selectedCarClassOptions: List<SelectedCarClassOption>,
    val clientInfo: ClientInfo,
    val comment: String,
    val selectedCarClasses: List<CarClass>,
    @SerialName("hybrid")
    val isHybrid: Boolean,
    val rating: OrderRating,
    @SerialName("payment_check_reference")
    val paymentCheckReference: String,
    val newDriverSearchingEnabled: Boolean,
    val driverCandidates: List<Driver>,
    val paymentMethodString: String?,
    val driverCurrentPointIndex: Int,
){
    /**
     * Stores both the option id and its chosen value as raw strings.
     */
    @Serializable
    data class SelectedCarClassOption(
        val id: String,
        val selectedValue: String,
    )
    companion object {
        /**
         * Arguments are positional, so adding or reordering a constructor parameter means updating
         * this list to match.
         */
        val EMPTY: Order = Order(
            -1,
            OrderStatus.UNKNOWN,
            PaymentMethod.Cash.instance,
            Route.EMPTY,
            null,
            null,
            listOf(),
            null,
            null,
            null,
            null,
            listOf(),
            0.0,
            Price.EMPTY,
            0.0,
            listOf(),
            ClientInfo.EMPTY,
            "",
            listOf(),
            false,
            OrderRating.EMPTY,
            "",
            false,
            listOf(),
            "",
            -1

        )

    }
}
