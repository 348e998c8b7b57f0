/*
 * A view model that loads firms grouped under headings from FirmsService once it is created and
 * publishes them through the state flow. The full loaded map is kept in firmsByGroup, and
 * updateFirms turns any group map into a flat list of title and firm items. search filters the
 * stored map and sends the result through updateFirms, so loading and searching share one
 * rendering path.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NearestServicesViewModel(
    private val firmsService: FirmsService
) : ViewModelBase() {

    sealed class ViewState {
        /**
         * Labels are looked up once for each state object; if Localization.get throws or returns
         * null, the key itself becomes the text.
         */
        val selectFirmLabel: String =
            runCatching { Localization.get("nearest-services", "selectFirm") }.getOrNull() ?: "selectFirm"
        val searchByFirmsLabel: String =
            runCatching { Localization.get("nearest-services", "searchByFirms") }.getOrNull() ?: "searchByFirms"

        object Initial : ViewState()

        data class Loaded(
            val items: List<Item>
        ) : ViewState() {
            sealed class Item {
                data class Title(val title: String) : Item()
                data class Firm(val firm: FirmInfo) : Item()
            }
        }

        data class NoServicesFound(
            val message: String
        ) : ViewState()

        data class Error(
            val message: String
        ) : ViewState()
    }


    /**
     * Groups in the order of the last map passed to updateFirms, which may be a search result
     * rather than the full load.
     */
    private var firmGroups: List<Pair<String, List<FirmInfo>>> = listOf()
    /**
     * The full result of the last load; each search filters this map, never the previous search
     * result.
     */
    private var firmsByGroup: Map<String, List<FirmInfo>> = mapOf()
    val state = MutableStateFlow<ViewState>(ViewState.Initial)

    init {
        scope.launch { loadFirms() }
    }

    private suspend fun loadFirms() {
        // Resets the screen to Initial each time loading begins, before the fetch runs.
        state.emit(ViewState.Initial)

        scope.launch {
            // The loaded map is stored before rendering, so later searches start from the complete
            // list.
            updateFirms(firmsService.getFirms().also { firmsByGroup = it })
        }
    }

    fun updateFirms(map: LinkedHashMap<String, List<FirmInfo>>) {
        firmGroups = map.map { (group, firms) -> Pair(group, firms) }
        // For example, {"A" to [f1, f2], "B" to [f3]} becomes Title(A), Firm(f1), Firm(f2),
        // Title(B), Firm(f3), while an empty map gives NoServicesFound.
        state.value =
            if (firmGroups.isEmpty()) {
                ViewState.NoServicesFound(
                    Localization.get("nearest-services", "noServiceByRequest")
                )
            } else {
                ViewState.Loaded(
                    firmGroups.flatMap { (group, firms) ->
                        listOf<ViewState.Loaded.Item>(ViewState.Loaded.Item.Title(group)) +
                                firms.map { firm -> ViewState.Loaded.Item.Firm(firm) }
                    }
                )
            }
    }

    /** The search field: the loaded firms whose name contains text; groups left without firms are dropped. */
    fun search(text: String) {
        val found = LinkedHashMap<String, List<FirmInfo>>()
        // The text is trimmed and compared ignoring case, so " ab " matches "Cab"; blank text
        // matches every name.
        firmsByGroup.forEach { (group, firms) ->
            firms.filter { it.name.contains(text.trim(), ignoreCase = true) }.takeIf { it.isNotEmpty() }?.let { found[group] = it }
        }
        updateFirms(found)
    }
}
