/*
 * Fetches firm data through ApiClient and returns only the data part of each response; the two
 * list queries send the current language, and the by-ids lookup does not.
 */
package unnamed

import com.calrarex.webapi.api_models.TelsaNixFirmApiModel
import unnamed.LocaleConfig.getCurrentLanguage

internal object ServiceChooseClient {

    suspend fun fetchTelsaNixFirms(): List<TelsaNixFirmApiModel> {
        val language = getCurrentLanguage()

        return ApiClient.fetchFirmsByGroup(language).data
    }

    suspend fun fetchFirmByIds(id1: Int, id2: Int): TelsaNixFirmApiModel? {
        // An empty result gives null, and any entries after the first are dropped.
        return ApiClient.fetchFirmByIds(id1, id2).data.getOrNull(0)
    }

    suspend fun fetchNearestTelsaNixFirms(latitude: Double, longitude: Double): List<TelsaNixFirmApiModel> {
        val language = getCurrentLanguage()

        return ApiClient.fetchFirmsNear(latitude, longitude, language).data
    }
}
