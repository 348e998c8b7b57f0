package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A route point as the order calls send it, under the names of the orders' own addresses (OrderAddressApiModel). */
@Serializable
data class AddressRequestFields(
    @SerialName("address_id") val addressId: Int?,
    @SerialName("entrance") val entrance: String?,
    @SerialName("org_id") val orgId: Int?,
    @SerialName("all_id") val allId: Int?,
    @SerialName("city") val city: String?,
    @SerialName("street") val street: String?,
    @SerialName("number") val house: String?,
    @SerialName("org_name") val orgName: String?,
    @SerialName("all_name") val allName: String?,
    @SerialName("coord_x") val longitude: Double,
    @SerialName("coord_y") val latitude: Double,
)
