/*
 * Declares suspending location operations: the current and last known location, reverse geocoding
 * of a coordinate, and a fetch taking two integers.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import java.io.Serializable

interface LocationRepository2 {
    suspend fun getCurrentLocation(): Serializable

    suspend fun getLastKnownLocation(): TelsaNixResult<Location, ErrorData>

    suspend fun reverseGeocode(latLng: LatLng): TelsaNixResult<ReverseGeocodingResponse, ErrorData>

    suspend fun fetch(first: Int, second: Int): FetchResult
}
