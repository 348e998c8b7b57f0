package telsanix.client.domain.main_entities.geopoint

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import unnamed.FeatureFlags
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoAddress
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoAll
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoLocation
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoOrganization
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoPlace
import telsanix.client.domain.main_entities.geopoint.GeoPoint.Kind

val GeoPoint.location
    get() = LatLng(latitude, longitude)

val GeoPoint.orgId
    get() = if (kind == Kind.Organization) id else null

val GeoPoint.orgName
    get() = if (this is GeoOrganization) name else null

val GeoPoint.allId
    get() = if (kind == Kind.All) id else null

val GeoPoint.allName
    get() = if (this is GeoAll) name else null

val GeoPoint.addressId
    get() = if (kind == Kind.Address) id else null

val GeoPoint.city
    get() = when (this) {
        is GeoAddress -> city
        is GeoOrganization -> city
        is GeoAll -> city
        else -> null
    }

/**
 * For a named place, the street is the place's name.
 */
val GeoPoint.street
    get() = when (this) {
        is GeoAddress -> street
        is GeoPlace -> name
        is GeoOrganization -> street
        is GeoAll -> street
        else -> null
    }

val GeoPoint.house get() = when (this) {
    is GeoAddress -> house
    is GeoOrganization -> house
    is GeoAll -> house
    else -> null
}

val GeoPoint.entrance
    get() = if (this is GeoAddress) entrance else null

// Organization wins over a generic object, then a named place; anything else is a plain address.
fun GeoPoint(
    latitude: Double,
    longitude: Double,
    city: String,
    street: String,
    house: String,
    organizationId: Int? = null,
    organizationName: String? = null,
    allId: Int? = null,
    allName: String? = null,
    addressId: Int? = null,
    entrance: String? = null,
    placeName: String? = null,
    approved: Boolean
): GeoPoint = when {
    // An id of zero or below counts as absent, so the next branch is tried; a missing name becomes
    // an empty string.
    organizationId != null && organizationId > 0 -> GeoOrganization(
        id = organizationId,
        name = organizationName ?: "",
        latitude = latitude,
        longitude = longitude,
        city = city,
        street = street,
        house = house,
        isApproved = approved
    )
    allId != null && allId > 0 -> GeoAll(
        id = allId,
        name = allName ?: "",
        latitude = latitude,
        longitude = longitude,
        city = city,
        street = street,
        house = house,
        isApproved = approved
    )
    // An empty place name falls through to a plain address, whose id is -1 when addressId is null.
    placeName != null && placeName.isNotEmpty() -> GeoPlace(
        latitude = latitude,
        longitude = longitude,
        name = placeName
    )
    else -> GeoAddress(
        id = addressId ?: -1,
        latitude = latitude,
        longitude = longitude,
        city = city,
        street = street,
        house = house,
        entrance = entrance ?: "",
        isApproved = approved
    )
}

/**
 * True only for an address with a non-blank city and a blank street and house.
 */
fun GeoPoint.containsOnlyCity() = this is GeoAddress
        && city.isNotBlank()
        && street.isBlank()
        && house.isBlank()


fun streetAndHouseDesc(prefix: String?, street: String?, house: String?) = when {
    // With no street or house, the prefix is returned even when the flag would hide it.
    street.isNullOrBlank() && house.isNullOrBlank() -> prefix ?: ""
    else -> listOf(if (FeatureFlags.showPrefix) prefix else "", street, house)
        .filterNot {
            // Drops null and empty parts but keeps blank ones; e.g. prefix "A", street "B", house
            // "" with the flag on gives "A, B".
            it.isNullOrEmpty()
        }.joinToString(", ")
}

fun GeoPoint.toGeoLocation() = GeoLocation(latitude = latitude, longitude = longitude, isApproved = isApproved)
