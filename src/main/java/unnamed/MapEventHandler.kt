/*
 * Turns map gesture events into Compose state plus a callback. MoveStart sets isMoving to true.
 * MoveEnd clears it and reports the fragment's current center through onCameraMove. Every other
 * event is ignored. The instance itself is the function installed as the map listener.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import androidx.compose.runtime.MutableState
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import unnamed.UniversalMaps.Event as MapGesture

class MapEventHandler(
    private val onCameraMove: (LatLng) -> Unit,
    private val fragment: UniversalMapsFragment,
    private val isMoving: MutableState<Boolean>,
) : (MapGesture) -> Unit {

    override fun invoke(ev: MapGesture) {
        when(ev) {
            MapGesture.MoveStart -> {
                // The check skips writing a value the state already holds.
                if (!isMoving.value) {
                    isMoving.value = true
                }
            }
            MapGesture.MoveEnd -> {
                isMoving.value = false
                onCameraMove(
                    LatLng(
                        latitude = fragment.center.latitude,
                        longitude = fragment.center.longitude,
                    ),
                )
            }
            else -> {}
        }
    }

}
