/*
 * Keeps entrancesState filled with the values of the fetched entrances, and reloads when the
 * language changes or a non-null account arrives. loadEntrances is the one entry point. While
 * signed out it sets pendingReload, so that a later onResume with isWeb true reloads. The loading
 * flag lets only one fetch loop run at a time. That loop retries each second until a fetch
 * succeeds or the user signs out.
 */
package unnamed

import com.calrarex.webapi.api_models.EntranceApiModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EntrancesServiceImpl(
    private val settingsService: SettingsService,
    private val accountService: AccountService
) : BaseViewModel(), EntrancesService {
    companion object
    {
        // Any exception from the fetch becomes a failed Result, so getOrNull gives callers null
        // instead of a throw.
        suspend fun fetchEntrances(service: EntrancesServiceImpl) : Result<List<EntranceApiModel>>{
           return try {
               Result.success(EntrancesFetcher.fetchEntrances().data)
           }catch (e: Exception){
                Result.failure(e)
           }
        }
    }
    override suspend fun onResume(isWeb: Boolean) {
        if(isWeb && pendingReload){
            loadEntrances()
        }
    }
    private var pendingReload = false
    // Entrances are loaded for a signed-in user only.
    private fun canLoad() = accountService.isSignedIn
    private var loading = false
    override val entrancesState = MutableStateFlow(emptyList<String>())
    init{
        scope.launch {
            Localization.language.collect {
                if(canLoad())
                    loadEntrances()
            }
        }
        scope.launch {
            accountService.accountState.collect{
                if (it!=null) {
                    loadEntrances()
                }

            }
        }
    }
    private fun loadEntrances() {
        if (!canLoad()) {
            pendingReload = true
            return
        }
        // A request that arrives while a loop is running is dropped, not queued.
        if(loading){
            return
        }
        loading=true
        scope.launch {

            var listOfEntrances : List<EntranceApiModel>? =
                fetchEntrances(this@EntrancesServiceImpl).getOrNull()

            // Retry every second until a load succeeds or loading is no longer allowed
            while(listOfEntrances==null) {
                if (!canLoad()) {
                    pendingReload = true
                    loading=false
                    return@launch
                }
                delay(1000)

                listOfEntrances =fetchEntrances(this@EntrancesServiceImpl).getOrNull()

            }

            // Entrances whose value is null are left out of the published list.
            entrancesState.value = listOfEntrances.mapNotNull { it.value }
            loading=false
        }
    }

    override fun onCleared() {
        super.onCleared()
        Logger2.d("disposed")
    }
}
