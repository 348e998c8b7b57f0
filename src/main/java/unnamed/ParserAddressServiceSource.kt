/*
 * Resolves a coordinate into addresses through AddressParserRequests for the AddressSource
 * contract. findByLocation makes the first parser result the primary GeoPoint and the rest a
 * secondary list, while findCityByLocation returns only the locality name. Both log thrown
 * exceptions with Logger2 and return them as failure results.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.address_search.main.AddressParserByLocationResult
import unnamed.Constants.BadRequest
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class ParserAddressServiceSource : AddressSource {
    override suspend fun findByLocation(location: LatLng): ApiResult<GeoPointsResult> {
        return try {
            val geoPoints = AddressParserRequests.getAddressByLocation(location.latitude, location.longitude)
            try {
                // An empty result list makes first() throw NoSuchElementException, which the inner
                // catch logs and returns as a failure.
                ApiResult(
                    GeoPointsResult(
                        geoPoints.first().toGeoPoint(
                            location.latitude,
                            location.longitude
                        ),
                        geoPoints.subList(1, geoPoints.size).map {
                            it.toGeoPoint(location.latitude, location.longitude)
                        }
                    )
                )
            }
            catch (e: Exception) {
                Logger2.error(e.toString())
                e.toFailure()
            }
        }
        catch (e: Exception) {
            Logger2.error(e.toString())
            e.toFailure()
        }
    }

    suspend fun findCityByLocation(location: LatLng) : ApiResult<String> {
        return try {
            val city = AddressParserRequests.getLocalityName(location.latitude, location.longitude)
            // The parser signals a miss with the literal "No data", which maps to a BadRequest
            // with code -1; a null name becomes an empty string.
            if (city == "No data") {
                Logger2.error("Unable to find city by $location in ParserAddressServiceSource")
                BadRequest(-1, "No address found").toErrorResult()
            } else
                ApiResult(city ?: "")
        }
        catch (e: Exception) {
            Logger2.error(e.toString())
            e.toFailure()
        }
    }

    companion object {
        /**
         * Parser coordinates of -1.0 mean missing and are replaced by the queried ones, and
         * missing components become empty strings. For example, Street "Main" with
         * StreetDescription "one-way" gives "Main (one-way)", and without a description just
         * "Main".
         */
        fun AddressParserByLocationResult.toGeoPoint(latitude: Double, longitude: Double): GeoPoint=
            GeoPoint(
                if (this.latitude == -1.0) latitude else this.latitude,
                if (this.longitude == -1.0) longitude else this.longitude,
                this.components.find { it.kind == "Locality" }?.name ?: "",
                (this.components.find { it.kind == "Street" }?.name ?: "") + run {
                    val streetSpeed = this.components.find { it.kind == "StreetDescription" }?.name ?: ""
                    if (streetSpeed == "") "" else " ($streetSpeed)"
                },
                this.components.find { it.kind == "House" }?.name ?: "",
                approved = true
            )
    }
}
