/*
 * Suspending reads of the firm directory: a kept copy, a fresh load, a search near a point, and
 * one firm by firm and service id, which may come back null.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

/** The firm directory as FirmsServiceImpl reads it (FirmsRepositoryImpl). */
interface FirmsDataSource {
    /** The firms of the app's group, loaded once and kept. */
    suspend fun getCached(): List<PersonalProfile>

    /** The firms loaded afresh. */
    suspend fun refresh(): List<PersonalProfile>

    suspend fun getFirmsByLocation(latLng: LatLng): List<PersonalProfile>

    suspend fun fetchFirm(firmId: Int, serviceId: Int): PersonalProfile?
}
