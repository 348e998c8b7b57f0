/*
 * Models a geographic point as a sealed family of five serializable, parcelable variants that
 * share coordinates, an id, an approval flag, a display description and a Kind. The GeoPoint(...)
 * factory function picks the variant from whichever identifiers it is given. The extension
 * properties read variant-specific fields back out and return null where a variant lacks them.
 * Inside the module, the copyWith methods replace the location, house or entrance without the
 * caller knowing the variant, and streetAndHouseDesc builds the comma-joined text that several
 * descriptions use.
 */
package telsanix.client.domain.main_entities.geopoint

import android.os.Parcelable
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import unnamed.FeatureFlags
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoAddress
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoAll
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoLocation
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoOrganization
import telsanix.client.domain.main_entities.geopoint.GeoPoint.GeoPlace
import telsanix.client.domain.main_entities.geopoint.GeoPoint.Kind

@Serializable
sealed class GeoPoint : Parcelable {

    /**
     * Kind is computed by each variant, not stored. Only GeoAddress switches between Locality,
     * Street and Address based on its fields, and orgId, allId and addressId all test kind.
     */
    enum class Kind { Address, Location, Organization, All, Street, Locality, Place }

    companion object {
        /**
         * GeoLocation and GeoPlace always report NO_ID, and the factory stores the same -1 in a
         * GeoAddress when no addressId is passed.
         */
        const val NO_ID = -1
        val empty: GeoPoint = GeoLocation(0.0, 0.0, false)
    }

    abstract val id: Int
    abstract val latitude: Double
    abstract val longitude: Double
    abstract val isApproved: Boolean

    abstract val description: String
    abstract val kind: Kind

    /**
     * Variants without the matching field return themselves or an equal copy, so these calls never
     * fail; they only change a field the variant actually holds.
     */
    internal abstract fun copyWithLocation(location: LatLng): GeoPoint
    internal abstract fun copyWithHouse(house: String): GeoPoint
    internal abstract fun copyWithEntrance(entrance: String?): GeoPoint

    @Parcelize
    @Serializable
    data class GeoLocation(
        override val latitude: Double,
        override val longitude: Double,
        override val isApproved: Boolean
    ) : GeoPoint() {
        override val id get() = NO_ID
        /**
         * Each coordinate is passed to formatDecimals with 6, once for latitude and once for
         * longitude.
         */
        override val description get() = "Lat: ${formatDecimals(6, latitude)}, Lon: ${formatDecimals(6, longitude)}"
        override val kind: Kind get() = Kind.Location

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        /**
         * There is no house field here, so the same instance is returned. copyWithEntrance returns
         * an equal new instance instead.
         */
        override fun copyWithHouse(house: String) = this
        override fun copyWithEntrance(entrance: String?) = copy()
    }

    @Parcelize
    @Serializable
    data class GeoPlace(
        override val latitude: Double,
        override val longitude: Double,
        val name: String
    ) : GeoPoint() {
        override val id: Int get() = NO_ID
        override val description get() = name
        override val kind: Kind get() = Kind.Place
        /**
         * A place always reports approved, and the factory drops its approved argument when it
         * builds a GeoPlace.
         */
        override val isApproved get() = true

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        override fun copyWithHouse(house: String) = this
        override fun copyWithEntrance(entrance: String?) = copy()
    }

    @Parcelize
    @Serializable
    data class GeoAddress(
        override val id: Int,
        override val latitude: Double,
        override val longitude: Double,
        val city: String,
        val street: String,
        val house: String,
        val entrance: String,
        override val isApproved: Boolean
    ) : GeoPoint() {

        override val description get() = streetAndHouseDesc(city, street, house)
        /**
         * The checks use isEmpty, so whitespace counts as content. Street "" with house "" gives
         * Locality, "Main" with "" gives Street, and any non-empty house gives Address, even when
         * the street is empty.
         */
        override val kind: Kind get() = when {
            street.isEmpty() && house.isEmpty() -> Kind.Locality
            street.isNotEmpty() && house.isEmpty() -> Kind.Street
            else -> Kind.Address
        }

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        override fun copyWithHouse(house: String) = copy(house = house)
        /**
         * The entrance field is non-null, so a null argument is stored as "".
         */
        override fun copyWithEntrance(entrance: String?) = copy(entrance = entrance ?: "")
    }

    @Parcelize
    @Serializable
    data class GeoOrganization(
        override val id: Int,
        val name: String,
        override val latitude: Double,
        override val longitude: Double,
        val city: String,
        val street: String,
        val house: String,
        override val isApproved: Boolean
    ) : GeoPoint() {

        /**
         * An empty name falls back to the city, street and house text.
         */
        override val description get() = if (name.isEmpty()) streetAndHouseDesc(city, street, house) else name
        override val kind: Kind get() = Kind.Organization

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        override fun copyWithHouse(house: String) = copy(house = house)
        override fun copyWithEntrance(entrance: String?) = copy()
    }

    @Parcelize
    @Serializable
    data class GeoAll(
        override val id: Int,
        val name: String?,
        override val latitude: Double,
        override val longitude: Double,
        val city: String?,
        val street: String?,
        val house: String?,
        override val isApproved: Boolean
    ) : GeoPoint() {

        /**
         * The !! is reached only after isNullOrEmpty has ruled out both null and "".
         */
        override val description get() = if (name.isNullOrEmpty()) streetAndHouseDesc(city, street, house) else name!!
        override val kind: Kind get() = Kind.All

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        override fun copyWithHouse(house: String) = copy(house = house)
        override fun copyWithEntrance(entrance: String?) = copy()
    }
}

val GeoPoint.location
    get() = LatLng(latitude, longitude)

/**
 * Only GeoOrganization reports Kind.Organization, so this behaves like a type check.
 */
val GeoPoint.orgId
    get() = if (kind == Kind.Organization) id else null

val GeoPoint.orgName
    get() = if (this is GeoOrganization) name else null

val GeoPoint.allId
    get() = if (kind == Kind.All) id else null

val GeoPoint.allName
    get() = if (this is GeoAll) name else null

/**
 * A GeoAddress whose house is empty reports Street or Locality, so addressId is null for it even
 * when its id is set.
 */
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
 * A GeoPlace answers with its name, so callers reading street get the place name.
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
    // Only a positive id selects a branch. For example, organizationId = 0 with allId = 7 falls
    // through to GeoAll, and when both are non-positive the check moves on to placeName.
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
    // A GeoPlace keeps only the coordinates and the name. The city, street, house, entrance,
    // addressId and approved arguments are dropped.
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
 * This uses blank checks, unlike GeoAddress.kind, which uses empty checks. A GeoAddress with
 * street " " and house "" reports Kind.Street, yet this returns true.
 */
fun GeoPoint.containsOnlyCity() = this is GeoAddress
        && city.isNotBlank()
        && street.isBlank()
        && house.isBlank()


fun streetAndHouseDesc(prefix: String?, street: String?, house: String?) = when {
    // When both street and house are blank, the prefix alone is returned, or "" if it is null.
    // Otherwise the prefix is joined only when FeatureFlags.showPrefix is set, and null or empty
    // parts are dropped. For example, ("Oslo", "Main St", "5") gives "Main St, 5" with the flag
    // off and "Oslo, Main St, 5" with it on.
    street.isNullOrBlank() && house.isNullOrBlank() -> prefix ?: ""
    else -> listOf(if (FeatureFlags.showPrefix) prefix else "", street, house)
        .filterNot {
            it.isNullOrEmpty()
        }.joinToString(", ")
}

/**
 * Only the coordinates and approval survive. A GeoPlace therefore becomes an approved GeoLocation.
 */
fun GeoPoint.toGeoLocation() = GeoLocation(latitude = latitude, longitude = longitude, isApproved = isApproved)
