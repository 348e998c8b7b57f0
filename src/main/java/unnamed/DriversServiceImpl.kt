/*
 * Keeps a black list and a favourite list of drivers fetched from DriverManagementClient, and lets
 * callers add or remove entries by driver id or by order id. Screen events feed into load, which
 * fetches only while the service is visible; otherwise it marks a pending load that setVisible
 * later runs. A fetch fills both MutableStateFlows together, and listsFlow combines them into one
 * map. Every add or remove is refused while loadingFlow is true. Successful adds and order-based
 * removals clear the loaded flag and fetch both lists again, while removing a known driver edits
 * the local list in place.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.api_models.DriverApiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException
import telsanix.client.domain.current_orders.Car
import telsanix.client.domain.drivers.Driver

internal class DriversServiceImpl : BaseViewModel(), DriversService {

    /**
     * True while a launched fetch runs; load skips starting another fetch while it is set, and
     * every edit method fails with ListStillLoading meanwhile.
     */
    override val loadingFlow = MutableStateFlow(false)

    /**
     * Both lists are replaced with new list objects rather than mutated, so collectors and
     * listsFlow see each change.
     */
    override val black = MutableStateFlow<List<Driver>>(emptyList())
    override val favorite = MutableStateFlow<List<Driver>>(emptyList())

    /** Both lists by type, kept from its first read on. */
    override val listsFlow: StateFlow<Map<DriverListType, List<Driver>>> by lazy {
        combine(black, favorite) { black, favorite -> mapOf(DriverListType.Black to black, DriverListType.Favorite to favorite) }
            .stateIn(scope, SharingStarted.Eagerly, emptyMap())
    }

    /** The failure of the last list fetch that failed. */
    override val errorsFlow = MutableStateFlow<Throwable?>(null)

    /**
     * Set only by setVisible; load fetches only while true, and the retry loop stops after a
     * failed pass once it turns false.
     */
    private var visible = false
    /**
     * Set once both lists arrive; load then does nothing until reload clears it.
     */
    private var loaded = false
    /**
     * Records that a load was wanted while hidden, so setVisible(true) runs it; nothing here sets
     * it back to false, so later setVisible(true) calls also reach load, which returns at once
     * when already loaded.
     */
    private var pendingLoad = false

    override fun openScreen(screen: DriverScreenEvent) {
        when (screen) {
            // Rating and history screens and the list editor all trigger a load; any other event
            // is ignored.
            DriverScreenEvent.OrderRatingOpen,
            DriverScreenEvent.OrderHistoryItemOpen -> load()

            DriverScreenEvent.DriverListsEditorOpen -> load()

            else -> Unit
        }
    }

    /**
     * Making the service visible resumes a load that was deferred, or stopped after a failed pass,
     * while hidden.
     */
    override suspend fun setVisible(isVisible: Boolean) {
        visible = isVisible
        if (isVisible && pendingLoad) load()
    }

    private fun load() {
        // Example: a second openScreen call while the first fetch is running finds loadingFlow
        // true and returns without launching.
        if (loaded || loadingFlow.value) return
        if (!visible) {
            pendingLoad = true
            return
        }

        // Both lists are fetched on each pass even if one succeeded before, and the flows change
        // only when both succeed, so a fetch never publishes one list without the other.
        scope.launch {
            loadingFlow.value = true
            // Keeps retrying until both lists are fetched, or stops once the service is no longer visible.
            while (true) {
                val blackResult = fetchDrivers(DriverListType.Black).getOrNull()
                val favResult = fetchDrivers(DriverListType.Favorite).getOrNull()
                if (blackResult != null && favResult != null) {
                    black.value = blackResult
                    favorite.value = favResult
                    loaded = true
                    loadingFlow.value = false
                    break
                }
                // Hidden after a failed pass: the load is deferred again and loadingFlow cleared,
                // so a later setVisible(true) starts a fresh loop.
                if (!visible) {
                    pendingLoad = true
                    loadingFlow.value = false
                    return@launch
                }
            }
        }
    }

    /**
     * Clears loaded so load fetches again; if a fetch is still running or the service is hidden,
     * load returns early or defers instead.
     */
    private fun reload() {
        loaded = false
        load()
    }

    /**
     * Maps any Exception to a failure and stores it in errorsFlow; CancellationException is
     * rethrown so cancelling the scope ends the retry loop instead of counting as a failed fetch.
     */
    private suspend fun fetchDrivers(type: DriverListType): Result<List<Driver>> = try {
        val list = when (type) {
            DriverListType.Black -> DriverManagementClient.fetchDriversBlackList()
            DriverListType.Favorite -> DriverManagementClient.fetchDriversFavoriteList()
        }
        Result.success(list.map { it.toDriver() })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        errorsFlow.value = e
        Result.failure(e)
    }

    /**
     * Calls action with the id of the driver at index and, on true, publishes a copy of the list
     * without every entry of that id; the index must come from the list's current value, as
     * removeDriverListEntry does just before.
     */
    private suspend fun removeAt(
        index: Int,
        list: MutableStateFlow<List<Driver>>,
        action: suspend (Int) -> Boolean,
    ): Result<Boolean> {
        val driver = list.value[index]
        return try {
            val ok = action(driver.id)
            if (ok) {
                val updated = list.value.toMutableList()
                updated.removeAll { it.id == driver.id }
                list.value = updated
            }
            Result.success(ok)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun setDriverListEntry(
        driverId: String,
        listType: DriverListType,
        reason: String?,
    ): Result<Boolean> {
        // Checked first, so no request is sent while a fetch runs.
        if (loadingFlow.value) return failureResult(DriverError.ListStillLoading)

        return when (listType) {
            DriverListType.Black -> {
                // The black list needs a reason; a null reason fails before any request is made.
                if (reason == null)
                    return failureResult(DriverError.ReasonMustBeProvided)
                try {
                    val ok = DriverManagementClient.addDriverToBlackList(driverId, reason)
                    // A true answer refetches both lists instead of inserting locally, since only
                    // a Boolean comes back.
                    if (ok) reload()
                    Result.success(ok)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

            DriverListType.Favorite -> {
                try {
                    val ok = DriverManagementClient.addDriverToFavoriteList(driverId)
                    if (ok) reload()
                    Result.success(ok)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
    }

    override suspend fun setDriverListEntryForOrder(
        orderId: Int,
        listType: DriverListType,
        reason: String?,
    ): Result<Boolean> {
        // Same rules as setDriverListEntry, with the driver named by an order id.
        if (loadingFlow.value) return failureResult(DriverError.ListStillLoading)

        return when (listType) {
            DriverListType.Black -> {
                if (reason == null)
                    return failureResult(DriverError.ReasonMustBeProvided)
                try {
                    val ok = DriverManagementClient.addDriverToBlackListByOrderId(orderId, reason)
                    if (ok) reload()
                    Result.success(ok)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

            DriverListType.Favorite -> {
                try {
                    val ok = DriverManagementClient.addDriverToFavoriteListByOrderId(orderId)
                    if (ok) reload()
                    Result.success(ok)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

            else -> throw IllegalArgumentException("invalid type")
        }
    }

    override suspend fun removeDriverListEntry(
        driver: Driver,
        listType: DriverListType,
    ): Result<Boolean> {
        if (loadingFlow.value) return failureResult(DriverError.ListStillLoading)

        // A driver absent from the chosen list gives success(false) with no request sent.
        val index = when (listType) {
            DriverListType.Black -> black.value.indexOfFirst { it.id == driver.id }
            DriverListType.Favorite -> favorite.value.indexOfFirst { it.id == driver.id }
        }
        if (index < 0) return Result.success(false)

        return when (listType) {
            DriverListType.Black -> {
                removeAt(index, black) { id ->
                    DriverManagementClient.removeDriverFromBlackList(id)
                }
            }

            DriverListType.Favorite -> {
                removeAt(index, favorite) { id ->
                    DriverManagementClient.removeDriverFromFavoriteList(id)
                }
            }
        }
    }

    /**
     * Here the driver is known only by order, so a successful removal refetches both lists rather
     * than editing one locally.
     */
    override suspend fun removeDriverListEntryForOrder(
        orderId: Int,
        listType: DriverListType,
    ): Result<Boolean> {
        if (loadingFlow.value) return failureResult(DriverError.ListStillLoading)

        return when (listType) {
            DriverListType.Black -> {
                try {
                    val ok = DriverManagementClient.removeDriverFromBlackListByOrderId(orderId)
                    if (ok) reload()
                    Result.success(ok)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

            DriverListType.Favorite -> {
                try {
                    val ok = DriverManagementClient.removeDriverFromFavoriteListByOrderId(orderId)
                    if (ok) reload()
                    Result.success(ok)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
    }

    /** A driver known by id (call sign): added without a reason, which the black list refuses. */
    override suspend fun setDriverListEntry(driver: Driver, driverListType: DriverListType): ApiResult<Boolean> =
        setDriverListEntry(driver.id.toString(), driverListType, null).toApiResult()

    /**
     * With a null reason, the Black type fails with ReasonMustBeProvided unless a fetch is
     * running, which gives ListStillLoading instead.
     */
    override suspend fun setDriverListEntryForOrder(orderId: Int, driverListType: DriverListType): ApiResult<Boolean> =
        setDriverListEntryForOrder(orderId, driverListType, null).toApiResult()

    /**
     * A null driverUid is turned into an empty string and sent as the driver id.
     */
    override suspend fun setDriverListEntryWithReason(driverUid: String?, driverListType: DriverListType, reason: String?): ApiResult<Boolean> =
        setDriverListEntry(driverUid.orEmpty(), driverListType, reason).toApiResult()

    override suspend fun setDriverListEntryForOrderWithReason(orderId: Int, driverListType: DriverListType, reason: String?): ApiResult<Boolean> =
        setDriverListEntryForOrder(orderId, driverListType, reason).toApiResult()

    companion object {
        // A success value becomes ApiResult.Success; the failure's throwable is converted by
        // toFailure.
        private fun <T> Result<T>.toApiResult(): ApiResult<T> = fold({ ApiResult.Success(it) }, { it.toFailure() })

        /**
         * Null name, car model and colour become empty strings. Fields the list API does not supply
         * get fixed placeholders.
         */
        private fun DriverApiModel.toDriver(): Driver = Driver(
            driverId,
            driverName ?: "",
            "",
            LatLng.NONE,
            null,
            driverPhoto,
            0,
            null,
            null,
            Car(carModel ?: "", "", carColor ?: ""),
            0.0
        )
    }
}
