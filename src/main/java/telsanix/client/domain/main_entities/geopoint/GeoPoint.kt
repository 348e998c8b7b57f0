package telsanix.client.domain.main_entities.geopoint

import android.os.Parcelable
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
sealed class GeoPoint : Parcelable {

    enum class Kind { Address, Location, Organization, All, Street, Locality, Place }

    companion object {
        const val NO_ID = -1
        /**
         * The empty point sits at zero latitude and longitude and is not approved; its id is
         * NO_ID.
         */
        val empty: GeoPoint = GeoLocation(0.0, 0.0, false)
    }

    abstract val id: Int
    abstract val latitude: Double
    abstract val longitude: Double
    abstract val isApproved: Boolean

    abstract val description: String
    abstract val kind: Kind

    /**
     * These copies return the same kind of point with one field replaced; kinds without that field
     * ignore the change.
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
         * Both coordinates are shown with six decimals, for example "Lat: 55.750000, Lon:
         * 37.620000".
         */
        override val description get() = "Lat: ${formatDecimals(6, latitude)}, Lon: ${formatDecimals(6, longitude)}"
        override val kind: Kind get() = Kind.Location

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        /**
         * A bare coordinate has no house, so the house change is dropped and the same instance is
         * returned.
         */
        override fun copyWithHouse(house: String) = this
        /**
         * Entrance does not apply to coordinates; the result is an equal copy with nothing
         * changed.
         */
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
         * A named place always counts as approved, unlike the other kinds, which carry the flag.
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
         * Kind is derived from which parts are filled: empty street and house gives Locality, a
         * street without a house gives Street, and anything with a house is Address, including a
         * house with an empty street.
         */
        override val kind: Kind get() = when {
            street.isEmpty() && house.isEmpty() -> Kind.Locality
            street.isNotEmpty() && house.isEmpty() -> Kind.Street
            else -> Kind.Address
        }

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        override fun copyWithHouse(house: String) = copy(house = house)
        /**
         * A null entrance is stored as an empty string, so GeoAddress.entrance is never null after
         * this copy.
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
         * An organization without a name falls back to its street-and-house text, so description
         * stays readable either way.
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
         * The non-null assertion holds because isNullOrEmpty was false; city, street and house may
         * still be null here and are passed on as they are.
         */
        override val description get() = if (name.isNullOrEmpty()) streetAndHouseDesc(city, street, house) else name!!
        override val kind: Kind get() = Kind.All

        override fun copyWithLocation(location: LatLng) = copy(latitude = location.latitude, longitude = location.longitude)
        override fun copyWithHouse(house: String) = copy(house = house)
        override fun copyWithEntrance(entrance: String?) = copy()
    }
}
