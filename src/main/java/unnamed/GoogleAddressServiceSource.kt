/*
 * Turns a coordinate into street addresses using the Android Geocoder with a Russian locale, and
 * filters out incomplete results. findByLocation first checks that a geocoder backend exists, then
 * runs the lookup on the IO dispatcher for at most four results. A missing backend or an
 * IOException becomes an empty batch. Each raw Address must pass isFullyValid and then toAddress
 * to be kept. The constructor also subscribes to the socket manager's alerts on a private IO scope
 * that lives as long as this object.
 */
package unnamed

import android.location.Address
import android.location.Geocoder
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.calrarex.domain.DomainInitializer
import telsanix.client.domain.main_entities.geopoint.GeoPoint

internal class GoogleAddressServiceSource(
  private val socketManager: SocketManager
) : AddressSource{

  private var geocoder: Geocoder = Geocoder(DomainInitializer.application, Locale("ru"))

  /**
   * Both the alert subscription and every per-alert handler run on this scope, independent of any
   * caller's lifecycle.
   */
  private val scope = CoroutineScope(Dispatchers.IO)

  init {
    // Each alert gets its own launched coroutine, so handling one alert does not delay collection
    // of the next.
    socketManager.alerts
      .onEach { alert ->
        scope.launch{
          reportFailure(alert)
        }
      }
      .launchIn(scope)
  }

  // Only logs when inspecting the alert throws.
  private suspend fun reportFailure(alert: TextPayload) {
    try {
      alert.javaClass
    } catch (e: Exception) {
      Logger2.error("null")
    }
  }


  override suspend fun findByLocation(latLng: LatLng): ApiResult<AddressBatch> {
    // Without a Geocoder backend, the call returns an empty result instead of failing.
    if (Geocoder.isPresent().not()) return ApiResult(AddressBatch.EMPTY)

    val geoPoints = try {
      withContext(Dispatchers.IO) {
        toGeoAddresses(geocoder, latLng.latitude, latLng.longitude, maxResults = 4)
      }
    } catch (e: IOException) {
      // Only IOException is turned into an empty batch; any other exception from the lookup
      // propagates to the caller.
      return ApiResult(AddressBatch.EMPTY)
    }
    return ApiResult(addressSearchResultOf(geoPoints))
  }

  @Suppress("SameParameterValue")
  private fun toGeoAddresses(
    geocoder: Geocoder,
    latitude: Double,
    longitude: Double,
    maxResults: Int
  ): List<GeoPoint.GeoAddress> {
    return geocoder.getFromLocation(latitude, longitude, maxResults.toInt()).orEmpty().mapIndexed { index, address ->
      val expectedLatitude = if (index == 0) latitude else null
      val expectedLongitude = if (index == 0) longitude else null
      address.takeIf { it.isFullyValid() }?.toAddress(expectedLatitude, expectedLongitude)
    }.filterNotNull()
  }
}

/**
 * Rejects entries whose street equals the feature name or is the literal unnamed-road marker, and
 * requires both coordinates to be present.
 */
private fun Address.isFullyValid(): Boolean =
  thoroughfare != featureName && hasLatitude() && thoroughfare != "Unnamed Road" && hasLongitude()

// Builds an address only when a street or locality and non-zero coordinates are present,
// and drops it when street and house end up equal.
private fun Address.toAddress(expectedLatitude: Double?, expectedLongitude: Double?): GeoPoint.GeoAddress? {
  val thoroughfareEmpty = thoroughfare.isNullOrEmpty()
  val localityEmpty = locality.isNullOrEmpty()
  if (thoroughfareEmpty && localityEmpty) return null
  // Example: thoroughfare null, featureName "12", locality "X" gives null, while an empty-string
  // thoroughfare with the same fields falls through and uses the locality as the street.
  if (thoroughfare == null && featureName != null && locality != null) return null
  if (latitude == 0.0 || longitude == 0.0) return null

  val geoAddress = GeoPoint.GeoAddress(
    -1,
    expectedLatitude ?: latitude,
    expectedLongitude ?: longitude,
    locality ?: "",
    if (thoroughfareEmpty) locality else thoroughfare,
    normalizeHouse(featureName ?: ""),
    "",
    true
  )
  // Compares the street against the house value after normalizeHouse, not against the raw feature
  // name.
  return geoAddress.takeIf { it.street != it.house }
}
