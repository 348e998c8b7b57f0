/*
 * Suspending task that reverse-geocodes one latitude and longitude into at most maxResults
 * addresses through the source.
 */
package unnamed

import android.location.Geocoder
import kotlinx.coroutines.CoroutineScope

class SuspendingGeocodeTask(
    private val source: GoogleAddressServiceSource,
    private val geocoder: Geocoder,
    private val latitude: Double,
    private val longitude: Double,
    private val maxResults: Int
) : suspend (CoroutineScope) -> List<*> {

    override suspend fun invoke(scope: CoroutineScope): List<*> =
        try {
            GoogleAddressServiceSource.fromLocation(source, geocoder, latitude, longitude, maxResults)
        } catch (e: Exception) {
            AppLogger.log(e.toString())
            emptyList<Any?>()
        }
}
