/*
 * Follows accountState and keeps addresses in step with it: a new account starts a reload, and a
 * sign-out clears the list. fetchAddresses reads the store, turns each entry into a GeoPoint and
 * reports a failure as a value. loading, retryEnabled and hasFailed are plain fields that the
 * reload reads and writes.
 */
package unnamed

import com.calrarex.webapi.address_history.AddressHistoryApiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The signed-in account's recent addresses (map/get/address_history), newest first: loaded when an
 * account signs in (retried every second until the server answers) and emptied when it signs out.
 */
class AddressHistoryService(
    private val store: AddressHistoryStore,
    accountService: AccountService
) : BaseService() {
    val addresses = MutableStateFlow<List<GeoPoint>>(emptyList())

    /** True while a load runs. */
    var loading = false

    /** Whether a failed load is tried again; off, the first failure ends it with hasFailed. */
    var retryEnabled = true

    var hasFailed = false

    init {
        scope.launch {
            // A sign-out or another account cancels the load still running for the previous one.
            accountService.accountState.collectLatest { account ->
                hasFailed = false
                if (account == null) addresses.value = emptyList() else AddressHistoryReloadLambda(this@AddressHistoryService).invokeSuspend()
            }
        }
    }

    fun observeGeoPoints(): StateFlow<List<GeoPoint>> = addresses

    suspend fun fetchAddresses(): Result<List<GeoPoint>> =
        try {
            Result.success(store.getAddressHistory().map { it.toGeoPoint() })
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    private fun AddressHistoryApiModel.toGeoPoint(): GeoPoint = GeoPoint(
        latitude, longitude, city.orEmpty(), street.orEmpty(), house.orEmpty(),
        orgId, orgName, allId, allName, addressId, entrance, approved = true
    )
}
