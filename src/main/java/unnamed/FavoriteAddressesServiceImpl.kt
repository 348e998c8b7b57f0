/*
 * Caches favorite addresses from a data source in a StateFlow and refreshes it after construction,
 * after each successful save or delete, and on a return to foreground when a request was deferred.
 * load fetches on scope and retries every second until it succeeds. The shared loading flag also
 * blocks overlapping loads, and pendingLoad records loads skipped while in the background.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FavoriteAddressesServiceImpl(
    private val repository: FavoriteAddressDataSource,
    accountService: AccountService,
): BaseRepository(), FavoriteAddressRepository{

    /**
     * Starts true so the load in init runs at once.
     */
    private var isForeground: Boolean = true
    private var pendingLoad: Boolean = false

    private val addressesFlow = MutableStateFlow(listOf<FavoriteAddress>())
    override val addresses: StateFlow<List<FavoriteAddress>>
        get() = addressesFlow

    override val loading = MutableStateFlow<Boolean>(false)

    init {
        if (accountService.accountState.value != null){
            load()
        }
    }

    override suspend fun delete(input: FavoriteAddress): Result<Boolean> {
        loading.value = true
        val result = try {
            Result.success(repository.remove(input))
        } catch (e: Exception) {
            Result.failure(e)
        }
        // Cleared before load(), because load returns early while loading is true.
        loading.value = false
        if (result.isSuccess) {
            load()
        }
        return result
    }

    override suspend fun save(input: FavoriteAddress): Result<FavoriteAddress> {
        loading.value = true
        val result = try {
            Result.success(repository.save(input))
        } catch (e: Exception) {
            Result.failure(e)
        }
        loading.value = false

        if (result.isSuccess) {
            load()
        }
        return result
    }

    override suspend fun onVisibilityChanged(value: Boolean){
        isForeground = value
        if (value && pendingLoad){
            load()
        }
    }

    /**
     * Any exception becomes null, which load treats as a failure and retries.
     */
    private suspend fun fetchAddresses(): List<FavoriteAddress>? = try { repository.fetchAll() } catch (e: Exception) { null }

    fun load(){
        if (!isForeground){
            pendingLoad = true
            return
        }
        // A call made while loading is true is dropped, not queued.
        if (loading.value) return
        scope.launch{
            loading.value = true
            var result = fetchAddresses()
            // Retry every second until loaded, unless moved to background
            while(result == null){
                // Leaving the foreground ends the retry loop and sets pendingLoad, so the next
                // onVisibilityChanged(true) starts it again.
                if (!isForeground){
                    pendingLoad = true
                    loading.value = false
                    return@launch
                }
                delay(1000)
                result = fetchAddresses()
            }
            addressesFlow.value = result
            loading.value = false
        }

    }
}
