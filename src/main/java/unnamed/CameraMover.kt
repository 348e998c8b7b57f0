/*
 * Makes one camera move on a map object, choosing the branch by durationInMs, and rethrows
 * RemoteException as the unchecked RuntimeRemoteException.
 */
package unnamed

import android.os.RemoteException
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * Moves a Google map's camera: a duration of -1 jumps there; any other value stops the current
 * animation first and then animates over that many milliseconds.
 */
object CameraMover {
    fun move(map: qv1, cameraUpdate: l10, durationInMs: Int) {
        try {
            // For example, 0 is not -1, so it takes the animated branch with a zero duration.
            if (durationInMs == -1) {
                map.a.C0(cameraUpdate.a)
            } else {
                map.a.P0()
                map.a.z(cameraUpdate.a, durationInMs, null)
            }
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }
}
