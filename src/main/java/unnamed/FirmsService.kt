/*
 * Holds the firm directory and the selected firm. hasFirms is a StateFlow for screens; lookups and
 * selection are suspending calls whose outcome comes back in an ApiResult. onPickNewLocation feeds
 * in a newly picked location, and selectFirm picks by firm and service id. getFirmSelectionMode
 * tells whether the choice is already made for the user or a list has to be offered.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.StateFlow

/** The taxi firms of the directory and the one the user has selected. */
interface FirmsService {
    /** False when no firm serves the location the user picked. */
    val hasFirms: StateFlow<Boolean>

    fun getSelectedFirm(): PersonalProfile?

    suspend fun getFirmsByLocation(lng: LatLng): ApiResult<List<PersonalProfile>>

    /** The firms serving the device's location (nearest services), grouped by city; empty without a location. */
    suspend fun getFirms(): LinkedHashMap<String, List<PersonalProfile>>

    suspend fun onPickNewLocation(lng: LatLng)

    suspend fun refreshSelectedFirmData(): ApiResult<Boolean>

    suspend fun selectFirm(firmId: Int, serviceId: Int): ApiResult<Boolean>

    suspend fun selectFirmFromDeepLinkIfAvailable(): ApiResult<PersonalProfile>

    suspend fun getFirmSelectionMode(): ApiResult<FirmSelectionMode>

    suspend fun clearSelectedFirm()
}

/** Whether the app chose the firm itself (Single) or the user has to pick one of firms (Multiple). */
sealed class FirmSelectionMode {
    object Single : FirmSelectionMode()

    class Multiple(val firms: List<PersonalProfile>) : FirmSelectionMode()
}
