/*
 * A plain latitude and longitude pair in degrees, compared by both values, with a conversion to
 * the Google maps LatLng.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

/** A point on the map, in degrees (the map layer's GeoPoint). */
data class MapPoint(val latitude: Double, val longitude: Double) {

    /** The same point as the Google map takes it. */
    fun toLatLng(): LatLng = LatLng(latitude, longitude)

    companion object {
        // The point at latitude 0 and longitude 0; Default is this same instance.
        val ZERO = MapPoint(0.0, 0.0)

        /** Where a map view's camera stands before anything moves it. */
        val Default = ZERO
    }
}

/**
 * A factory function named like a type, building a MapPoint from lat and lon in that order.
 */
fun CommonBasicGeoPoint(lat: Double, lon: Double): MapPoint = MapPoint(lat, lon)
