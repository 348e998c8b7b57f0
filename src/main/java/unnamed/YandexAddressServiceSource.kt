/*
 * Both lookups fetch the same page for a point at ZOOM through one parser and differ only in what
 * they read from a successful page. Any other page becomes a failure result through toFailure, so
 * callers see one ApiResult shape either way.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexExternalAddressResponse
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The last address source and the city resolver of AddressServiceImpl: Yandex Maps' "whatshere"
 * page for a point, fetched through the client proxy (GeocoderHtmlClient) and read by
 * YandexResponseParser. A page without the data (or Yandex's captcha) is a failure, and
 * AddressServiceImpl goes on to its other sources.
 */
internal class YandexAddressServiceSource(
    private val settingsService: SettingsService,
    private val socketManager: SocketManager
) : AddressSource {
    /**
     * Both lookups go through this one parser.
     */
    private val parser = YandexResponseParser()

    /** The house at location, when the page names a street and a house there. */
    override suspend fun findByLocation(location: LatLng): ApiResult<AddressSearchResult> =
        when (val page = parser.geocodeFrom(location, ZOOM)) {
            is YandexExternalAddressResponse.Success -> {
                val address = page.address
                // The reads are null-safe: a success page with no address gives a null street and
                // house, and so an empty result.
                val street = address?.street?.title
                val house = address?.house
                // An incomplete address, say a street with an empty house, gives a successful but
                // empty result rather than a failure. The page's own coordinates are preferred,
                // and without them the queried point's are used.
                addressSearchResultOf(
                    if (street.isNullOrEmpty() || house.isNullOrEmpty()) emptyList()
                    else listOf(
                        GeoPoint.GeoAddress(
                            -1,
                            latitude = address.location?.latitude ?: location.latitude,
                            longitude = address.location?.longitude ?: location.longitude,
                            street = street,
                            house = house,
                            city = page.region.localityName,
                            entrance = "",
                            isApproved = true
                        )
                    )
                ).let { ApiResult(it) }
            }
            else -> page.toFailure()
        }

    /** The locality (city) the page puts location in. */
    suspend fun findCityByLocation(location: LatLng): ApiResult<String> =
        when (val page = parser.geocodeFrom(location, ZOOM)) {
            is YandexExternalAddressResponse.Success -> ApiResult(page.region.localityName)
            else -> page.toFailure()
        }

    /**
     * ZOOM is shared, so both lookups ask for the same page.
     */
    private companion object {
        /** The page's zoom: a house. */
        const val ZOOM = 17
    }
}
