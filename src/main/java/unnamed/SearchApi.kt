/*
 * Turns the firm's address search and house lookup into AddressPoint values. Search results take
 * their kind from resType and keep id and desc only for organisations and all-objects. A street's
 * houses all become Address points carrying the city and street that were asked for.
 */
package unnamed

import com.calrarex.webapi.address_search.SearchAddressApiModel

/** An address the firm's search gave: its parts, its kind and where it is (x latitude, y longitude). */
data class AddressPoint(
    val type: AddressType,
    val city: String,
    val street: String,
    val house: String?,
    val x: Double?,
    val y: Double?,
    val orgId: Int? = null,
    val orgName: String? = null,
    val allId: Int? = null,
    val allName: String? = null,
    val entrance: String? = null,
) {
    enum class AddressType { Address, Street, Locality, Place, Organization, All, NotApproved }
}

/** The firm's address search (TypeAddress) as AddressPoints. */
object SearchApi {
    suspend fun searchAddresses(text: String, city: String, x: Double, y: Double): List<AddressPoint> =
        TypeAddress.searchMultiOneRow(text, city, x, y).data.map { it.toAddressPoint() }

    suspend fun getHouses(city: String, street: String): List<AddressPoint> =
        TypeAddress.fetchStreetHouses(city, street).data.map {
            // Every house is typed Address and reuses the city and street arguments rather than
            // any values from the response.
            AddressPoint(AddressPoint.AddressType.Address, city, street, it.dom, it.x.asDouble(), it.y.asDouble())
        }

    // res_type names the kind: an organisation or an "all" object carries its name in desc.
    private fun SearchAddressApiModel.toAddressPoint(): AddressPoint {
        // Example: resType "org" yields Organization, while any value not listed falls through to
        // Address.
        val type = when (resType) {
            "org" -> AddressPoint.AddressType.Organization
            "all" -> AddressPoint.AddressType.All
            "place" -> AddressPoint.AddressType.Place
            "locality" -> AddressPoint.AddressType.Locality
            "street" -> AddressPoint.AddressType.Street
            "not_approved" -> AddressPoint.AddressType.NotApproved
            else -> AddressPoint.AddressType.Address
        }
        // For an org row with id 7 and desc "Museum", orgId becomes 7 and orgName "Museum", while
        // allId and allName stay null; for the other kinds all four stay null. A null city or
        // street becomes an empty string.
        return AddressPoint(
            type, city.orEmpty(), street.orEmpty(), house, x.asDouble(), y.asDouble(),
            orgId = id.takeIf { type == AddressPoint.AddressType.Organization },
            orgName = desc.takeIf { type == AddressPoint.AddressType.Organization },
            allId = id.takeIf { type == AddressPoint.AddressType.All },
            allName = desc.takeIf { type == AddressPoint.AddressType.All },
        )
    }
}
