/*
 * Builds the JSON text for order creation from an order and its sending context. The result is a
 * single JSON object turned into a string. The route points go through CurrentOrdersServiceImpl's
 * address mapping, and times and prices are written in the shapes the keys expect. The payment
 * fields all come from the one PaymentMethod. orderType names the method, and type checks fill the
 * card token, the pin code and the cashless and c2d flags, so only the fields that fit the chosen
 * method carry values.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.payments.PaymentMethod

/**
 * The order as order/create takes it (CreatedOrdersClient sends this text under "json"): the keys
 * of the first-commit ApiOrder where it names them, the car class and price, the points in the
 * address shape of the orders API (AddressRequestFields), the pre-order time as the server writes
 * its times.
 */
fun Order.Companion.buildParams(
    order: Order,
    isFromOperator: Boolean,
    user: String,
    lang: String,
    firmId: Int,
    bonusOperator: Boolean,
    yandexLocation: LatLng?,
    comment: String,
    appModuleInfo: AppModuleInfo
): String = buildJsonObject {
    // Points keep the order's address order. with(CurrentOrdersServiceImpl) brings its
    // readAddressFields extension into scope for each point.
    put("points", JsonArray(order.addresses.map { point ->
        Json.encodeToJsonElement(AddressRequestFields.serializer(), with(CurrentOrdersServiceImpl) { point.readAddressFields() })
    }))
    put("operPressOk", isFromOperator)
    put("android_ver", appModuleInfo.versionName)
    put("pkg_name", appModuleInfo.packageName)
    put("who", "android")
    put("locale", lang)
    put("user", user)
    put("firm_id", firmId)
    put("bonus_operator", bonusOperator)
    // Latitude comes first and longitude second, joined by a comma: 1.5 and 2.5 give "1.5,2.5".
    // With no location, the key holds JSON null.
    put("my_place", yandexLocation?.let { "${it.latitude},${it.longitude}" })
    put("comment", comment)
    // The phone of the person who will ride, when the order is for someone else.
    put("phone2", order.clientInfo.personWhoWillRidePhone.orEmpty())
    // Each field is zero-padded, so month 3 and minute 7 become "03" and "07", and seconds are
    // always "00". With no pre-order time, the key holds an empty string.
    put("date_pre", order.timeOfPreOrder?.let { "%04d-%02d-%02d %02d:%02d:00".format(it.year, it.monthNumber, it.dayOfMonth, it.hour, it.minute) }.orEmpty())
    put("options", JsonArray(order.options.map { JsonPrimitive(it.id) }))
    // The added price is sent as text, while price and bonus below are sent as JSON numbers.
    put("add_price", order.additionalPrice.toString())
    // The chosen car class (the key drivers_for_show takes it by) and its quoted price, which the
    // firm keeps as the order's tariff and price (OrderApiModel).
    put("car_class", order.selectedCarClasses.firstOrNull()?.classId)
    // The quoted price value as a number.
    put("price", order.price.value)
    put("bonus", order.bonusesUsed)
    put("hybrid", order.isHybrid)
    // How the order is paid: the method under the firm's names, a card's token, a corporate pin code.
    val payment = order.paymentMethod
    put("selected_payment_method_type", payment.orderType())
    // The token is filled only for Card and is empty for every other method.
    put("selected_payment_card_token", (payment as? PaymentMethod.Card)?.token.orEmpty())
    // True only for Corporate and PinCode; Card, Cash and the others count as not cashless here.
    put("cashless", payment is PaymentMethod.Corporate || payment is PaymentMethod.PinCode)
    put("pin_code", (payment as? PaymentMethod.PinCode)?.pinCode.orEmpty())
    // True only for a card transfer (CardTransfer).
    put("c2d", payment is PaymentMethod.CardTransfer)
}.toString()

/** The method's name as the firm's payment/available names it ("card" and "google_pay" besides). */
private fun PaymentMethod.orderType(): String = when (this) {
    is PaymentMethod.Cash -> "cash"
    is PaymentMethod.Corporate -> "cashless"
    is PaymentMethod.PinCode -> "pin_code"
    is PaymentMethod.Card -> "card"
    is PaymentMethod.GooglePay -> "google_pay"
    is PaymentMethod.CardTransfer -> "c2d"
    is PaymentMethod.BalanceKg -> "beeline.kg"
}
