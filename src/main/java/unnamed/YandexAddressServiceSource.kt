package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

/**
 * The last address source and the city resolver of AddressServiceImpl: Yandex Maps' "whatshere"
 * page for a point, fetched through the client proxy (GeocoderHtmlClient) and read by
 * YandexResponseParser. Those two wait in src/pending with the client proxy's handler, so until
 * they are in, every lookup fails and AddressServiceImpl goes on to its other sources (the parser's
 * city for findCityByLocation).
 */
internal class YandexAddressServiceSource(
    private val settingsService: SettingsService,
    private val socketManager: SocketManager
) : AddressSource {
    override suspend fun findByLocation(location: LatLng): ApiResult<AddressSearchResult> =
        UNAVAILABLE.toFailure()

    suspend fun findCityByLocation(location: LatLng): ApiResult<String> = UNAVAILABLE.toFailure()

    private companion object {
        val UNAVAILABLE = IllegalStateException("The Yandex Maps page reader (YandexResponseParser) is not in the build")
    }
}
