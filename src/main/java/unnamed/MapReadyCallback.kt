/*
 * Resumes a suspended coroutine with the map value once the map reports it is ready. A
 * continuation can be resumed only once, so each instance must be called once.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes a map view's init with the Google map once the map is ready. */
class MapReadyCallback(private val continuation: Continuation<qv1>) : m36.Callback {
    override fun onMapReady(map: qv1) {
        continuation.resume(map)
    }
}
