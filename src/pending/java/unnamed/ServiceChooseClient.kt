package unnamed

import com.calrarex.webapi.api_models.TelsaNixFirmApiModel

internal object ServiceChooseClient {

    suspend fun fetchTelsaNixFirms(): List<TelsaNixFirmApiModel> {
        val language = getCurrentLanguage()

        return ApiClient.fetchTelsaNixFirms(language).result
    }

    /**
     * Returns only the first match, or null when the response result is empty.
     */
    suspend fun fetchFirmByIds(id1: Int, id2: Int): TelsaNixFirmApiModel? {
        return ApiClient.fetchFirmsByIds(id1, id2).result.getOrNull(0)
    }

    /**
     * Sends the current language with the coordinates, as the full firm list does.
     */
    suspend fun fetchNearestTelsaNixFirms(latitude: Double, longitude: Double): List<TelsaNixFirmApiModel> {
        val language = getCurrentLanguage()

        return ApiClient.fetchNearestFirms(latitude, longitude, language).result
    }
}
