/*
 * Keeps a flow of options loaded from the repository, reloading on each language change after the
 * first and each time the account state becomes non-null. The loaded flag gates loading: a reload
 * asked for while it is false only sets reloadPending, and onLoadedChanged replays it once loaded
 * turns true.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.options.Option

class OptionsServiceImpl(
    private val optionsRepository: OptionsRepository,
    accountService: AccountService
) : BaseRepository(), OptionsService {

    private var loaded: Boolean = false
    private var reloadPending: Boolean = false
    private var loading: Boolean = false
    private val optionsFlow = MutableStateFlow(emptyList<Option>())


    init {
        // drop(1) skips the language flow's current value, so only later changes trigger a reload.
        Localization.language.drop(1).onEach {
            reload()
        }.launchIn(scope)

        accountService.accountState.onEach {
            // Loading is allowed while a user is signed in.
            loaded = it != null
            if (it != null) {
                reload()
            }
        }.launchIn(scope)
    }

    override suspend fun onLoadedChanged(loaded: Boolean) {
        this.loaded = loaded
        if (loaded && reloadPending) {
            reload()
        }
    }

    fun reload() {
        if (!loaded) {
            reloadPending = true
            return
        }
        // The loading flag stops a second coroutine from starting while one is still running.
        if (loading) return

        scope.launch {
            loading = true
            var result: List<Option>? = try {
                optionsRepository.load()
            } catch (t: Exception) {
                null
            }
            // retry every second while loading is allowed
            while (result == null) {
                // If loading stops being allowed mid-retry, the request is parked as pending and
                // loading is cleared so a later reload can start.
                if (!loaded) {
                    reloadPending = true
                    loading = false
                    return@launch
                }
                delay(1000)
                result = try {
                    optionsRepository.load()
                } catch (t: Exception) {
                    null
                }
            }
            optionsFlow.emit(result)
            loading = false
        }
    }

    override val options: StateFlow<List<Option>>
        get() = optionsFlow
}
