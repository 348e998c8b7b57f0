package unnamed

import com.calrarex.webapi.api_models.OrderApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The client's past rides at the firm: a page of them (history/get/orders, newest first) and the
 * deletion of one (history/delete_order). The sources name no path for either; these are the
 * stand-in's.
 */
object LastRidesApi {
    /** Page [page] (from 1) of [count] rides; an empty page after the last ride. */
    suspend fun fetchPage(page: Int, count: Int): List<OrderApiModel> =
        post("history/get/orders", buildJsonObject { put("page", page); put("count", count) })

    /** Takes the ride out of the client's history; true when it was there. */
    suspend fun deleteRide(orderId: Int): Boolean =
        post("history/delete_order", buildJsonObject { put("order_id", orderId) })

    // A JSON POST, the status checked, the envelope's data read.
    private suspend inline fun <reified T> post(path: String, body: JsonObject): T =
        ApiClient2.throwIfError(
            ApiClient2.createDefaultRequest().post(ApiClient2.buildUrl(path)) { setBody(body) }
        ).body<TelsaNixJson<T>>().data

    /** The past ride as the list shows it. */
    fun OrderApiModel.toLastRide(): LastRide = LastRide(
        orderId = orderId,
        driverId = bortId?.takeIf { it > 0 },
        date = dateCreate ?: date,
        startAt = null,
        endAt = null,
        driverPhone = driverPhone,
        driverPhoto = driverPhoto,
        driverName = driverName,
        carModel = carModel,
        carColor = carColor,
        carPlate = carPlate,
        isBortLock = bortLock == true,
        isBortFavorite = bortFavorite == true,
        orderLength = orderLength?.toDoubleOrNull(),
        paymentMethod = paymentMethod,
        price = price,
        addressInfoRaws = addressInfoRaws.orEmpty().map { it.toAddress() },
        rideRating = orderStars?.toIntOrNull(),
        ratingFeedback = feedback,
        checkReference = paymentCheckReference,
    )
}
