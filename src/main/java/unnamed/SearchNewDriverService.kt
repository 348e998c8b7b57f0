/*
 * The map is exposed as a MutableStateFlow, so any holder of the service can replace the per-order
 * flags, not only the implementation.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Asks the server to look for another driver for an order and keeps, per order id, whether drivers
 * were found.
 */
interface SearchNewDriverService {
    val driverStates: MutableStateFlow<Map<Int, Boolean>>

    suspend fun search(firmId: Int): Result<Boolean>
}
