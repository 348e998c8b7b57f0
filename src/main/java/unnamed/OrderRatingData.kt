/*
 * Holds the values of one order's rating: titles, score, price, route points, driver details,
 * reason texts each paired with a Boolean flag, comment and order id.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

data class OrderRatingData(
    val ratingTitle: String,
    val ratingSubtitle: String,
    val ratingValue: Int,
    val orderPrice: String,
    val orderPoints: List<GeoPoint>,
    val driverPhoto: String?,
    val driverName: String,
    val driverCarInfo: String,
    val ratingReasonTitle: String,
    val ratingReasons: List<Pair<String, Boolean>>,
    val comment: String,
    val orderId: Int
)
