/*
 * Holds one past ride as list-ready, mostly nullable strings and converts it into the domain Order
 * with toOrder. A RecyclerView list tells rides apart through DIFF_CALLBACK, matching rows by
 * orderId and refreshing them only when rideRating differs. rideRating is the only mutable field,
 * and status reads and writes it, so a rating can be updated in place.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import androidx.recyclerview.widget.DiffUtil
import telsanix.client.domain.current_orders.Car
import telsanix.client.domain.current_orders.ClientInfo
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderRating
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.routes.Route

/**
 * Times arrive as strings that toOrder parses with the pattern "d.M.yy HH:mm", and price is a
 * string that toOrder turns into a number.
 */
data class LastRide(
    val orderId: Int,
    val driverId: Int?,
    val date: String?,
    val startAt: String?,
    val endAt: String?,
    val driverPhone: String?,
    val driverPhoto: String?,
    val driverName: String?,
    val carModel: String?,
    val carColor: String?,
    val carPlate: String?,
    val isBortLock: Boolean = false,
    val isBortFavorite: Boolean = false,
    val orderLength: Double?,
    val paymentMethod: String? = "",
    val price: String?,
    val addressInfoRaws: List<GeoPoint>,
    var rideRating: Int?,
    val ratingFeedback: String?,
    val checkReference: String?
) {
    /** The order's id, as the list compares rides with orders. */
    val id: Int get() = orderId

    /** The rating the list shows, under the name the list refreshes it by. */
    var status: Int?
        get() = rideRating
        set(value) { rideRating = value }

    /** The payment receipt's page (the firm's check reference). */
    val receiptUrl: String? get() = checkReference?.takeIf { it.isNotEmpty() }

    /**
     * Fills only the fields a ride carries; the rest get fixed blanks such as OrderStatus.UNKNOWN,
     * Route.EMPTY, ClientInfo.EMPTY, empty lists and zero amounts.
     */
    fun toOrder(): Order {
        // A Driver exists only when there is a driverId; a missing name, phone or car part becomes
        // an empty string, and both positions are LatLng.NONE.
        val driver = if (this.driverId != null) {
            Driver(
                this.driverId,
                this.driverName ?: "",
                this.driverPhone ?: "",
                LatLng.NONE,
                LatLng.NONE,
                this.driverPhoto,
                0,
                null,
                null,
                Car(
                    this.carModel ?: "",
                    this.carPlate ?: "",
                    this.carColor ?: ""
                ),
                null
            )
        } else {
            // A ride without a driverId yields no driver, even if its name or car fields are set.
            null
        }

        return Order(
            this.orderId,
            OrderStatus.UNKNOWN,
            PaymentMethod.Default,
            Route.EMPTY,
            driver,
            null,
            this.addressInfoRaws,
            date?.let { Helpers.parseDateTime(it, "d.M.yy HH:mm") },
            null,
            startAt?.let { Helpers.parseDateTime(it, "d.M.yy HH:mm") },
            endAt?.let { Helpers.parseDateTime(it, "d.M.yy HH:mm") },
            emptyList(),
            0.0,
            Price(
                price?.toDoubleOrNull().toDoubleOrZero(),
                -1.0,
                Price.PriceType.OnlyFixed,
                0.0,
                0.0
            ),
            0.0,
            emptyList(),
            ClientInfo.EMPTY,
            "",
            emptyList(),
            false,
            OrderRating.EMPTY,
            this.checkReference ?: "",
            false,
            emptyList(),
            null,
            -1
        )
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<LastRide> = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<LastRide>() {
            override fun areContentsTheSame(oldItem: LastRide, newItem: LastRide): Boolean {
                // Only the rating is compared, so a ride whose price or driver changes while its
                // rating stays equal is not redrawn.
                return oldItem.rideRating == newItem.rideRating
            }

            override fun areItemsTheSame(oldItem: LastRide, newItem: LastRide): Boolean {
                return oldItem.orderId == newItem.orderId
            }
        }
    }
}
