/*
 * Configures a map fragment in one pass. It sets animation timing, centers the map on the given
 * point and installs a MapEventHandler that shares isMoving and onCameraMove. It then adds one
 * tile layer chosen from the map type setting. invoke ignores its scope and just calls run, so the
 * job can be launched as a suspend block, or run can be called directly.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import androidx.compose.runtime.MutableState
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import kotlinx.coroutines.CoroutineScope
import telsanix.client.domain.settings.Settings

class UniversalMapSetupJob(
    private val fragment: UniversalMapsFragment,
    private val center: LatLng,
    private val mapType: Settings.MapType,
    private val onCameraMove: (LatLng) -> Unit,
    private val isMoving: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    fun run() = with(fragment) {
        viewModel.animationDuration = 700
        // Skipped when mapHolder is null. If the holder is not a GoogleUniversalMapsView, or its
        // event handler value is not a ViewBinder, the cast throws ClassCastException.
        mapHolder?.let {
            ((it as GoogleUniversalMapsView).eventHandler.value as ViewBinder).pendingIndex = 700
        }

        // Inside with(fragment), a bare center would resolve to the fragment's own center, so the
        // job's field is qualified explicitly.
        setCenter(
            center = CommonBasicGeoPoint(
                lat = this@UniversalMapSetupJob.center.latitude,
                lon = this@UniversalMapSetupJob.center.longitude,
            ),
            duration = -1,
        )
        // The handler gets this same fragment, so MoveEnd reads the center of the map it listens
        // to.
        setOnEventListener(
            listener = MapEventHandler(
                onCameraMove = onCameraMove,
                fragment = this@UniversalMapSetupJob.fragment,
                isMoving = isMoving,
            ),
        )

        // The two Google types use createAddress. The rest use tile templates with zoom limits 3.0
        // to 17.99 or 18.99. Any unlisted type falls back to the Google normal layer.
        val layer: MapLayer = when (mapType) {
            Settings.MapType.GoogleMapType -> MapLayer.createAddress("googlemapsapi://tilelayer?type=normal")
            Settings.MapType.GoogleHybridMapType -> MapLayer.createAddress("googlemapsapi://tilelayer?type=hybrid")
            Settings.MapType.TwoGisMapType -> MapLayer.createTileAddress(
                urlTemplate = "http://tile2.maps.2gis.com/tiles?x={x}&y={y}&z={zoom}&v=3",
                minZoom = 3.0,
                maxZoom = 17.99,
                true,
            )
            is Settings.MapType.OSM -> MapLayer.createTileAddress(
                urlTemplate = "${mapType.serverURL}{zoom}/{x}/{y}.png",
                minZoom = 3.0,
                maxZoom = 17.99,
                true,
            )
            Settings.MapType.YandexMapType -> MapLayer.createTileAddress(
                urlTemplate = "yandexmapkit://normal",
                minZoom = 3.0,
                maxZoom = 18.99,
                true,
            )
            Settings.MapType.MapboxMapType -> MapLayer.createTileAddress(
                urlTemplate = "mapboxapi://default",
                minZoom = 3.0,
                maxZoom = 18.99,
                true,
            )
            else -> MapLayer.createAddress("googlemapsapi://tilelayer?type=normal")
        }
        // The layer is added last, after centering and listener setup.
        addLayer(layer)
    }

}
