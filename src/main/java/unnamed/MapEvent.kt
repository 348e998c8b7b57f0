/*
 * The map lifecycle steps as a sealed type, so a when over them covers every case. Create carries
 * the saved state bundle, or null when there is none, and SaveInstanceState carries the bundle to
 * write into.
 */
package unnamed

import android.os.Bundle

/** The map fragment's lifecycle, as its observers and its map view are told it. */
sealed class MapEvent {
    class Create(val bundle: Bundle?) : MapEvent()
    object Start : MapEvent()
    object Resume : MapEvent()
    object Pause : MapEvent()
    class SaveInstanceState(val bundle: Bundle) : MapEvent()
    object Stop : MapEvent()
    object Destroy : MapEvent()
    object LowMemory : MapEvent()
}
