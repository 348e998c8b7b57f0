/*
 * Fetches the phone mask list from the repository and returns only its data payload.
 */
package unnamed

import com.calrarex.webapi.api_models.PhoneMaskApiModel
import unnamed.PhoneMasks as PhoneMasksRepository

internal object PhoneMasksFetcher {
    suspend fun fetchPhoneMasks(): List<PhoneMaskApiModel> {
        return PhoneMasksRepository.fetchPhoneMasksCountries().data
    }
}
