/*
 * Three Google map camera listeners, each forwarding to a ViewBinder. Each callback becomes an
 * SdkEvent for the binder's listener, and the event is dropped when that listener is null.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap

/** The Google map's camera starts moving: the binder's listener hears MoveStarted. */
class MapEventCallback(kind: Int, private val binder: ViewBinder) : GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(reason: Int) {
        // reason is the map's own code for what started the move, passed on unchanged.
        binder.listener?.invoke(SdkEvent.MoveStarted(reason))
    }
}

/** The camera stopped: the binder's onReady takes the new centre, then its listener hears Idle. */
class MapUpdateCallback(kind: Int, private val binder: ViewBinder) : GoogleMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        // onReady runs before Idle is sent, so the listener sees the centre already updated.
        binder.onReady()
        binder.listener?.invoke(SdkEvent.Idle)
    }
}

/** The camera moves on: the binder's listener hears Move. */
class MapMoveCallback(kind: Int, private val binder: ViewBinder) : GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() {
        binder.listener?.invoke(SdkEvent.Move)
    }
}
