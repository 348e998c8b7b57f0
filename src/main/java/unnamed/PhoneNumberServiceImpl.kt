/*
 * Loads phone-number masks from the server, converts them into PhoneMask values and publishes them
 * through two state flows, together with the mask matching the selected dial code. A reload starts
 * on each true value of the settings network flow, or from onNetworkStateChanged after a load
 * stopped while offline; each start cancels the running job first. refreshMasks keeps retrying
 * once a second while connected. formatter waits for the current job to end before building a
 * MaskMapper from the published list.
 */
package unnamed

import com.calrarex.webapi.api_models.PhoneMaskApiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.settings.internal.SettingsServiceImpl

class PhoneNumberServiceImpl(
    private val settingsService: SettingsService
) : BaseRepository(), ViewModelDependency {

    override val masks: StateFlow<List<PhoneMask>>
        get() = masksState
    private val masksState: MutableStateFlow<List<PhoneMask>> = MutableStateFlow(listOf())

    override val selectedMask: StateFlow<PhoneMask>
        get() = selectedMaskState
    private val selectedMaskState: MutableStateFlow<PhoneMask> = MutableStateFlow(PhoneMask.EMPTY)

    override suspend fun formatter(): TextMapper {
        // Polls every 300 ms while a load job runs, so the mapper gets the newly loaded masks and
        // not the emptied list; with no job started it returns at once.
        while (job?.isActive == true) {
            delay(300)
        }
        return MaskMapper(masksState.value)
    }

    /**
     * The current load, cancelled and replaced whenever a new load starts.
     */
    private var job: Job? = null
    /**
     * Last state passed to onNetworkStateChanged; refreshMasks reads it to choose between retrying
     * and stopping.
     */
    var networkConnected = false
    private var pendingReload = false

    override suspend fun onNetworkStateChanged(connected: Boolean) {
        networkConnected = connected
        // Reloads only on a reconnect that follows a load stopped while offline, and only when no
        // masks are published yet.
        if (!connected || !pendingReload) return
        if (masksState.value.isNotEmpty()) return
        masksState.value = listOf()
        Logger2.info("On network state changed event load")
        job?.cancel()
        job = scope.launch { refreshMasks() }
    }

    init {
        // Перезагрузка масок при каждом true из потока настроек
        (settingsService as SettingsServiceImpl)
            .networkConnectedFlow
            .filter { it }
            .onEach {
                // Clears the published list and cancels any running load, so only the newest job
                // writes the masks.
                masksState.value = listOf()
                Logger2.info("On settings did changed event load")
                job?.cancel()
                job = scope.launch { refreshMasks() }
            }
            .launchIn(scope)
    }

    /**
     * Необходимо повторять пока не загрузятся детальки
     */
    private suspend fun refreshMasks() {
        // Without a stored firm nothing is fetched and the masks stay empty.
        if (TaxiFirmPrefs.loadFirm() == null) return
        var masks = loadMasksFromClient().data
        while (true) {
            if (masks == null) {
                // Offline, the loop stops and marks a pending reload for onNetworkStateChanged;
                // online, it retries each second until data arrives.
                if (!networkConnected) {
                    pendingReload = true
                    return
                }
                delay(1000)
                masks = loadMasksFromClient().data
                continue
            }
            // The stored firm's host and port form the flag image URL; a blank flagImage or the
            // literal "null" gives no URL.
            val host = TaxiFirmPrefs.loadFirm()?.ip
            val port = TaxiFirmPrefs.loadFirm()?.port
            val masksDomain = masks.map {
                PhoneMask(
                    // http://host:port/api/client_mobile/img/country/<image>
                    imageUrl = if (it.flagImage.isNullOrBlank() || it.flagImage == "null") null else
                        "http://$host:$port/api/client_mobile/img/country/${it.flagImage}",
                    name = it.countryName,
                    chars = it.phoneMask.map { char ->
                        var ph = 2
                        // 'd' marks a digit slot with placement 1, and any other character, such
                        // as '+' or '(', is a fixed symbol with placement 2.
                        if (char == 'd') ph = 1
                        MaskChar(
                            symbol = char,
                            placement = ph
                        )
                    },
                )
            }
            Logger2.info("New masks loaded. Count ${masks.size}")
            // Picks the mask whose leading symbols equal the selected dial code, for example
            // "+375" against a mask starting "+375"; "+7" is matched by name. The current
            // selection is kept if nothing matches.
            val phoneNumber = masksDomain.firstOrNull first@{
                if ((settingsService as SettingsServiceImpl).phoneCode.value == "+7") it.name == "Россия" else {
                    val selectedDial = (settingsService as SettingsServiceImpl).phoneCode.value
                    try {
                        // subList throws when the mask is shorter than the dial code, and the
                        // catch counts that as no match.
                        it.chars.subList(0, selectedDial.length).forEachIndexed { index, maskChar ->
                            if (maskChar.symbol != selectedDial[index]) return@first false
                        }
                        return@first true
                    } catch (e: Exception) {
                        Logger2.error(e.toString())
                        return@first false
                    }
                }
            }
            // The list is published before the selection.
            masksState.value = masksDomain
            if (phoneNumber != null) selectedMaskState.value = phoneNumber
            return
        }
    }

    /**
     * Any fetch exception is logged and returned as a failure result and is not thrown, so the
     * retry loop in refreshMasks keeps control.
     */
    private suspend fun loadMasksFromClient() = try {
        ApiResult(PhoneMasksFetcher.fetchPhoneMasks())
    } catch (e: Exception) {
        Logger2.error("Load masks exception: $e")
        e.toFailure<List<PhoneMaskApiModel>>()
    }
}
