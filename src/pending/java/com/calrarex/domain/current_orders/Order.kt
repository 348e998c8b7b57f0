/*
 * Holds a serializable snapshot of one current order: its payment, route, optional driver,
 * timestamps, options, pricing, client, chosen car classes and rating. The nested type and the
 * EMPTY placeholder both build on this shape.
 */
package com.calrarex.domain.current_orders

import telsanix.client.domain.carclasses.CarClass
import com.calrarex.domain.drivers.Driver
import com.calrarex.domain.main_entities.geopoint.GeoPoint
import com.calrarex.domain.options.Option
import com.calrarex.domain.payments.PaymentMethod
import com.calrarex.domain.price_calculation.Price
import com.calrarex.domain.routes.Route
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each constructor parameter lacks a default, so kotlinx.serialization needs every key, including
 * the nullable ones. Three keys differ from the property names: driverInfo, hybrid and
 * payment_check_reference.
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
    val paymentMethodString: String?,
) {

    /**
     * Pairs an option id with its chosen value, both kept as strings.
     */
    @Serializable
    data class SelectedCarClassOption(
        val id: String,
        val selectedValue: String
    )

    companion object {
        /**
         * Arguments are positional, so their order must follow the constructor. The id is -1, the
         * status Unknown, the driver and all three timestamps are null, and amounts are zero.
         * paymentMethodString gets an empty string, not null.
         */
        val EMPTY = Order(
            -1,
            OrderStatus.Unknown,
            PaymentMethod.Cash(),
            Route.EMPTY,
            null,
            null,
            listOf(),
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
            ""
        )
    }
}
