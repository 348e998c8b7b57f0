/*
 * Streams the car class list to readers; refreshIfPending lets a caller run a deferred load on
 * demand.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.carclasses.CarClass

/**
 * The firm's car classes, reloaded on language and account changes.
 */
interface CarClassesService {
    val carClasses: StateFlow<List<CarClass>>

    /** Runs a load that was skipped while loading was not allowed, when force is set. */
    suspend fun refreshIfPending(force: Boolean)
}
