package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import telsanix.client.domain.current_orders.Order

/** An order as it travels between screens: the JSON text of Order. */
@Parcelize
class ParcelableOrder(val orderJson: String) : Parcelable {
    val order: Order get() = orderJsonFormat.decodeFromString(orderJson)
}

private val orderJsonFormat = Json { ignoreUnknownKeys = true }

fun Order.toParcelable(): ParcelableOrder = ParcelableOrder(orderJsonFormat.encodeToString(this))
