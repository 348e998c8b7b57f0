/*
 * Declares suspend operations for checking availability, fetching firms near a location, saving
 * that location and loading results, along with current state and the selected firm. FirmsResult
 * is either Automatic, with no data, or Manual, carrying a list of profiles.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

interface FirmsRepository {
    val state: FirmsState
    val selectedFirm: PersonalProfile
    suspend fun checkAvailable(): ApiResult<Boolean>
    suspend fun fetchFirms(location: LatLng): ApiResult<List<PersonalProfile>>
    suspend fun saveLocation(location: LatLng)
    suspend fun loadFirmsResult(): ApiResult<FirmsResult?>
    fun submit(params: SubmitParams): Any?
    suspend fun loadFirms(): ApiResult<PersonalProfile?>
    suspend fun isWithinRange(lat: Int, lng: Int): ApiResult<Boolean>

    sealed class FirmsResult {
        object Automatic : FirmsResult()
        data class Manual(val firmsList: List<PersonalProfile>) : FirmsResult()
    }
}
