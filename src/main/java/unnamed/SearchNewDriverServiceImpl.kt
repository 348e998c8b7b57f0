/*
 * Asks the orders API for a firm's driver count and keeps, per firm id, whether any driver was
 * found.
 */
package unnamed

import com.calrarex.webapi.main.exceptions.RequestException

class SearchNewDriverServiceImpl : BaseService(), SearchNewDriverService {

    override val driverStates = mutableStateFlowOf(mapOf<Int, Boolean>())

    /**
     * Emits a changed copy of the map, so the other firms' entries stay as they were.
     */
    private fun setDriverState(firmId: Int, state: Boolean) =
        driverStates.emitIn(scope, driverStates.value.toMutableMap().apply { put(firmId, state) })

    override suspend fun search(firmId: Int): Result<Boolean> {
        return try {
            val result = OrdersApi.countDrivers(firmId) > 0
            setDriverState(firmId, result)
            Result.success(true)
        } catch (e: Exception) {
            // A request error marks the firm as having no drivers before the failure is returned.
            if (e is RequestException) setDriverState(firmId, false)
            val validationException = findValidationException(e)
            if (validationException != null) validationFailure(validationException)
            else failureOf(e)
        }
    }
}
