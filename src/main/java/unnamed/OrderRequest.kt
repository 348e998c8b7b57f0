package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.json.Json
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.internal.entities.ApiOrder
import telsanix.client.domain.current_orders.internal.entities.ApiPoint
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.settings.Settings

/**
 * The order as the firm reads it in the "json" field of order/create and order/calc_price
 * (ApiOrder): its points, payment, options and bonus, sent in the user's name and language to
 * the firm's service. With a bonus regulator set (a positive maximum), the bonus is limited to its
 * maximum and rounded down to its step.
 */
fun buildOrderRequest(
    order: Order,
    isFromOperator: Boolean,
    user: String,
    lang: String,
    firmId: Int,
    bonusOperator: Settings.RegulatorConfig,
    yandexLocation: LatLng?,
    comment: String?,
    appModuleInfo: AppModuleInfo,
): String {
    val payment = order.paymentMethod
    var bonus = order.bonusesUsed
    if (bonusOperator.maxValue > 0) {
        bonus = bonus.coerceAtMost(bonusOperator.maxValue.toDouble())
        if (bonusOperator.step > 0) bonus -= bonus % bonusOperator.step
    }
    val apiOrder = ApiOrder(
        order.addresses.map { point ->
            val address = point as? GeoPoint.GeoAddress
            ApiPoint(
                address?.city.orEmpty(),
                address?.street.orEmpty(),
                address?.house.orEmpty(),
                if (point is GeoPoint.GeoOrganization) point.id.toString() else "",
                point.description,
                point.id.toString(),
                !point.isApproved
            )
        },
        isFromOperator,
        appModuleInfo.versionName,
        appModuleInfo.packageName,
        user,
        lang,
        service = firmId,
        uuid = null,
        myPlace = yandexLocation?.let { "${it.latitude},${it.longitude}" },
        anotherPersonPhone = order.clientInfo.personWhoWillRidePhone.orEmpty(),
        comment = comment ?: order.comment,
        datePre = order.timeOfPreOrder?.toString().orEmpty(),
        options = order.options.map { it.id },
        entry = (order.addresses.firstOrNull() as? GeoPoint.GeoAddress)?.entrance.orEmpty(),
        addPrice = if (order.additionalPrice > 0) order.additionalPrice.toString() else "",
        bonus = bonus,
        cardToken = (payment as? PaymentMethod.Card)?.token.orEmpty(),
        selectedPaymentMethodType = payment.typeId.toString(),
        cashless = payment !is PaymentMethod.Cash,
        pinCode = (payment as? PaymentMethod.PinCode)?.pinCode.orEmpty(),
        carClassAddInfo = order.selectedCarClassOptions.ifEmpty { null },
        routeTimes = null,
        hybrid = order.isHybrid,
        c2d = false,
    )
    return orderJson.encodeToString(ApiOrder.serializer(), apiOrder)
}

private val orderJson = Json { encodeDefaults = true }
