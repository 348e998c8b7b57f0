/*
 * Converts between the domain FavoriteAddress and FavoriteAddressesClient calls. fetchAll maps
 * each API model to a FavoriteAddress. save sends a positive id to update and any other id to
 * insert. Both write paths flatten the GeoPoint into strings and send missing parts as empty
 * strings. An id of zero or below means the address was never stored, so remove and update make no
 * request for it.
 */
package unnamed

import com.calrarex.webapi.api_models.FavoriteAddressApiModel
import unnamed.FavoriteAddress.AddressType
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.allId
import telsanix.client.domain.main_entities.geopoint.city
import telsanix.client.domain.main_entities.geopoint.entrance
import telsanix.client.domain.main_entities.geopoint.house
import telsanix.client.domain.main_entities.geopoint.orgId
import telsanix.client.domain.main_entities.geopoint.street

class FavoriteAddressesRepositoryImpl: FavoriteAddressDataSource {
    override suspend fun fetchAll(): List<FavoriteAddress> {
        return FavoriteAddressesClient.fetchFavoriteAddresses(true).data.map { apiObj ->
            with (apiObj) {
                // A missing id becomes -1, which save treats as new. Only the exact status
                // "not_approved" clears isApproved; a null or any other status counts as approved.
                FavoriteAddress(
                    id ?: -1,
                    typeFromString(apiObj),
                    when (typeFromString(apiObj)) {
                        // Home and Work use a fixed label when the name is null or empty or
                        // repeats the type code. For example, name "home" with typeCode "home"
                        // gives "Home".
                        FavoriteAddress.AddressType.Home -> if (name?.isNotEmpty() == true && name != typeCode) name ?: "" else "Home"
                        FavoriteAddress.AddressType.Work -> if (name?.isNotEmpty() == true && name != typeCode) name ?: "" else "Job"
                        FavoriteAddress.AddressType.Other, FavoriteAddress.AddressType.ClientAddress -> name ?: ""
                    },
                    GeoPoint.GeoAddress(
                        GeoPoint.NO_ID, (latitude ?: "").toDoubleOrZero(),
                        (longitude ?: "").toDoubleOrZero(),
                        city ?: "", street ?: "", house ?: "", details ?: "",
                        isApproved = status != "not_approved"
                    ),
                    comment ?: ""
                )
            }
        }
    }
    /**
     * Returns false with no request, because an id of zero or below has no server record.
     */
    override suspend fun remove(address: FavoriteAddress): Boolean {
        if (address.id <= 0) return false
        return FavoriteAddressesClient.deleteFavoriteAddress(address.id).data
    }

    override suspend fun save(address: FavoriteAddress): FavoriteAddress {
        return if (address.id > 0) update(address) else insert(address)
    }

    /**
     * Returns the caller's type, title, point and comment with the server-assigned id. Nothing is
     * read back from the server.
     */
    suspend fun insert(address: FavoriteAddress): FavoriteAddress {
        val allId = address.point.allId
        val orgId = address.point.orgId

        val city = resolveCity(address)
        val comment = address.comment

        val title = address.title

        val street = address.point.street ?: ""
        val house = address.point.house ?: ""

        val entrance = address.point.entrance ?: ""
        val latitude = address.point.latitude
        val longitude = address.point.longitude

        val kind = kindToString(address.point)

        val favType = typeToString(address.type)

        // A null allId or orgId is sent as an empty string.
        val allIdStr = allId?.toString() ?: ""
        val orgIdStr = orgId?.toString() ?: ""

        val id = FavoriteAddressesClient.insertFavoriteAddress(
            title,
            city,
            street,
            house,
            entrance,
            latitude,
            longitude,
            comment,
            favType,
            kind,
            orgIdStr,
            allIdStr
        ).data
        return FavoriteAddress(
            id.toInt(), address.type, title, address.point, comment
        )
    }

    /**
     * Other is sent with no type code. On reading back, typeFromString turns that null, or any
     * unknown code, into Other again.
     */
    fun typeToString(type: AddressType): String? {
        val fav = when (type) {
            AddressType.Home -> "home"
            AddressType.Work -> "work"
            AddressType.Other -> null
            AddressType.ClientAddress -> "client_address"
        }
        return fav
    }

    /**
     * Organization is sent as "org", and any kind not listed is sent as "address".
     */
    fun kindToString(point: GeoPoint): String {
        val kind = when (point.kind) {
            GeoPoint.Kind.Street -> "street"
            GeoPoint.Kind.Locality -> "locality"
            GeoPoint.Kind.Organization -> "org"
            GeoPoint.Kind.All -> "all"
            else -> "address"
        }
        return kind
    }

    /**
     * Uses the city of the firm stored in TaxiFirmPrefs when the point has no city. It returns an
     * empty string when neither exists.
     */
    fun resolveCity(address: FavoriteAddress): String {
        val city = if (address.point.city
                .isNullOrEmpty()
        ) TaxiFirmPrefs.loadFirm()?.city else address.point.city
        return city ?: ""
    }

    /**
     * Ignores the server's reply and returns the address that was passed in.
     */
    suspend fun update(address: FavoriteAddress): FavoriteAddress {
        if (address.id <= 0) return address
        val allId = address.point.allId
        val orgId = address.point.orgId

        val favType = typeToString(address.type)

        val latitude = address.point.latitude
        val longitude = address.point.longitude

        val kind = kindToString(address.point)

        val city = resolveCity(address)

        val entrance = address.point.entrance ?: ""
        val comment = address.comment
        val title = address.title

        val house = address.point.house ?: ""
        val street = address.point.street ?: ""

        val orgIdStr = orgId?.toString() ?: ""
        val allIdStr = allId?.toString() ?: ""

        FavoriteAddressesClient.updateFavoriteAddress(
            title,
            city,
            street,
            house,
            entrance,
            latitude,
            longitude,
            comment,
            favType,
            kind,
            address.id,
            orgIdStr,
            allIdStr
        )
        return address
    }

    /**
     * Codes match exactly and are case-sensitive, so null or unknown codes give Other.
     */
    fun typeFromString(apiObj: FavoriteAddressApiModel): AddressType {
        return when (apiObj.typeCode) {
            "home" -> AddressType.Home
            "work" -> AddressType.Work
            "client_address" -> AddressType.ClientAddress
            else -> AddressType.Other
        }
    }
}
