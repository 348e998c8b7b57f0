/*
 * Keeps an observable list of car classes fetched from a repository and fills in each class's
 * forbidden and included order options by matching their ids against the current options. Each
 * emission of the language or account state starts a reload. While the user is not signed in, the
 * load is skipped and marked pending, so refreshIfPending(true) can run it later. Option changes
 * only remap the list already held and do not fetch again.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.carclasses.CarClass

public class CarClassStore(
    private val repository: CarClassesStore,
    private val firmsService: FirmsService,
    private val optionsService: OptionsService,
    private val accountService: AccountService
) : BaseRepository(), CarClassesService {

    private val carClassesState = MutableStateFlow<List<CarClass>>(emptyList())
    override val carClasses: StateFlow<List<CarClass>>
        get() = carClassesState

    init {
        Localization.language.onEach { language -> load() }.launchIn(scope)
        accountService.accountState.onEach { account -> load() }.launchIn(scope)
        optionsService.options.onEach {
            carClassesState.value = mapToCarClasses(carClassesState.value)
        }.launchIn(scope)
    }

    private var loadPending = false

    private fun canLoad() = accountService.isSignedIn

    override suspend fun refreshIfPending(force: Boolean) {
        if (force && loadPending) load()
    }

    /**
     * Each id is looked up in the current options, and ids with no matching option are dropped.
     * The resolved lists can therefore be shorter than the id lists, which are kept unchanged.
     */
    private fun mapToCarClasses(list: List<CarClass>): List<CarClass> {
        return list.map {
            return@map CarClass(
                it.classId,
                it.name,
                it.description,
                it.imageUrl,
                it.options,
                it.forbiddenOrderOptionsIds.mapNotNull { optionsService.options.value.find { opt -> opt.id == it } },
                it.includedOrderOptionsIds.mapNotNull { optionsService.options.value.find { opt -> opt.id == it } },
                it.forbiddenOrderOptionsIds,
                it.includedOrderOptionsIds
            )
        }
    }


    /**
     * Fetches again every second until data arrives. If sign-in is lost in the meantime, it stops,
     * marks the load pending and leaves the previous list in place.
     */
    private suspend fun load() {
        if (!canLoad()) {
            loadPending = true
            return
        }
        var result = loadFromRepository().data
        // Retry every second until the repository delivers a result or loading is no longer possible
        while (result == null) {
            if (!canLoad()) {
                loadPending = true
                return
            }
            delay(1000L)
            result = loadFromRepository().data
        }
        Logger2.debug("Emitting new car classes: $result")
        carClassesState.value = result
    }

    /**
     * Any exception from fetching or mapping becomes a failure result instead of escaping into
     * load.
     */
    private suspend fun loadFromRepository(): ApiResult<List<CarClass>> {
        return try {
            ApiResult(mapToCarClasses(repository.fetchCarClasses()))
        } catch (e: Exception) {
            ApiResult.failure(e)
        }
    }
}
