package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.api_models.TelsaNixFirmApiModel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonPrimitive
import org.locationtech.jts.geom.LinearRing
import org.locationtech.jts.geom.Polygon

// The map-mobile names per firm/service that the settings repository of another version recorded
// here are read nowhere, so this repository no longer takes it.
class FirmsRepositoryImpl : FirmsDataSource {
    /** One load of the firm list at a time; a second caller waits for it. */
    private val loading = Mutex()
    private var firms: List<TelsaNixFirmApiModel> = listOf()

    override suspend fun getCached(): List<PersonalProfile> {
        // Waits for a running load; fetches only while the list is empty, so later calls reuse
        // the first non-empty result.
        loading.withLock { cacheFirms() }
        return firms
            .sortedWith(FirmRatingComparator<TelsaNixFirmApiModel>())
            .map { mapToDomain(it) }
    }

    override suspend fun getFirmsByLocation(latLng: LatLng): List<PersonalProfile> {
        val nearestFirms = ServiceChooseClient.fetchNearestTelsaNixFirms(latLng.latitude, latLng.longitude)
        return nearestFirms.map { mapToDomain(it) }
    }

    override suspend fun fetchFirm(firmId: Int, serviceId: Int): PersonalProfile? {
        val firmApiModel = ServiceChooseClient.fetchFirmByIds(firmId, serviceId)?: return null
        return mapToDomain(firmApiModel)
    }

    private fun parsePolygon(polygonText: String, closed: Boolean): Shape {
        // Points are separated by "),(" with longitude first, e.g. "30.1,59.9),(30.2,59.8" gives
        // LatLng(59.9, 30.1) and LatLng(59.8, 30.2).
        val result = polygonText.split("),(")
            .map {
                val latLngPoint = it.split(",")
                val latitude = latLngPoint[1].toDouble()
                val longitude = latLngPoint[0].toDouble()
                LatLng(latitude, longitude)
            }.toMutableList()
        // Closes the ring by repeating the first point at the end.
        if (closed) result.add(result[0])
        val factory = Geometry.defaultFactory
        // Points are built longitude first.
        val points: Array<GeoPoint> = result.map {GeoPoint(it.longitude, it.latitude)}.toTypedArray<GeoPoint>()
        val sequence = factory.coordinateSequenceFactory.create(points)
        return Shape(Polygon(LinearRing(sequence, factory), null, factory))
    }

    override suspend fun refresh(): List<PersonalProfile> {
        firms = listOf()
        loading.withLock { cacheFirms() }
        // Cities are ordered by StringPairComparator, and firms within a city by rating; toMap
        // keeps that order.
        return firms
            .groupBy { it.city }
            .toList()
            .sortedWith(StringPairComparator<Any>())
            .toMap()
            .flatMap { it.value.sortedWith(FirmRatingComparator<TelsaNixFirmApiModel>()) }
            .map { mapToDomain(it) }
    }

    private fun mapToDomain(apiModel: TelsaNixFirmApiModel): PersonalProfile {
        return PersonalProfile(
            ip = apiModel.ip,
            port = apiModel.port?.toInt(),
            webSocketPort = when (val value = apiModel.wsPort) {
                is JsonPrimitive -> {
                    // A wsPort that is not an integer primitive fails the whole mapping.
                    value.content.toIntOrNull() ?: throw NumberFormatException("Invalid $value value for converting to int")
                }
                else -> throw NumberFormatException("Invalid $value value for converting to int")
            },
            tariffDescription = apiModel.tariff,
            id = apiModel.firmId,
            serviceId = apiModel.serviceId,
            country = apiModel.country.trim(),
            city = apiModel.city.trim(),
            name = apiModel.serviceName.trim(),
            servicingZone = apiModel.polService?.let { polServiceString ->
                val pureString = polServiceString.replace("((", "").replace("))", "")
                // the shape data is parsed as given first; on IllegalArgumentException
                // it is parsed again with the first point appended to close it
                try {
                    try {
                        parsePolygon(pureString, false)
                    } catch (e: IllegalArgumentException) {
                        parsePolygon(pureString, true)
                    }
                } catch (e: Exception) {
                    // Any other parse error (a coordinate that is no number too) is logged, and
                    // the firm keeps an empty shape instead of failing.
                    Logger.log("Error while handling polService: $e for firm: id ${apiModel.firmId}, serviceId ${apiModel.serviceId}")
                    EmptyGeometry
                }
            } ?: EmptyGeometry,
            orderingActivity = apiModel.ordersCount,
            deliveryURL = apiModel.deliveryURL
        )
    }

    /** Runs under [loading] only. */
    private suspend fun cacheFirms() {
        // An empty successful fetch leaves the list empty, so the next call fetches again.
        if (firms.isEmpty())
            try {
                firms = ServiceChooseClient
                    .fetchTelsaNixFirms()
                    .filterNot { // excluded firm/service pairs
                        (it.firmId == 541 && it.serviceId == 13)
                                || (it.firmId == 581 && it.serviceId == 4)
                    }
            } catch (e: Exception) {
                Logger.log("Error caching firms: ", e)
                throw e
            }
    }
}
