package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** Handles the main map's events on the view model's scope. */
class MapEventsController(val scope: CoroutineScope) {
    /** Where the main screen moves its map: the initial location, then the first address. */
    val cameraEvents = MutableStateFlow<LatLng?>(null)
}
