/*
 * Drives a three-level picker (country, then city, then service) over the firm list from
 * firmsService, publishing screens through state and final choices through selectFirmUseCase. load
 * starts loadData, which fills firms, can auto-select a lone firm, restores the previously
 * selected firm's country and city, and skips any level that has only one entry. The country and
 * city fields decide the shown level: publishState and filter both check country first, then city.
 * The filter* methods derive each level's items from firms, so firms must be loaded before they
 * return anything.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

class ServiceChooseViewModel(
    private val firmsService: FirmsService,
    val autoSelectFirm: Boolean,
    private val accountService: AccountService,
) : ViewModelBase() {

    val state = MutableStateFlow<ViewState>(ViewState.Loading)

    /**
     * A MutableSharedFlow with no replay or buffer, so emit waits for current collectors and the
     * event is dropped if nothing is collecting.
     */
    val selectFirmUseCase = MutableSharedFlow<FirmSelection>()

    private var countries: List<SelectionItem> = emptyList()
    var cities: List<SelectionItem> = emptyList()
    var services: List<SelectionItem> = emptyList()
    private var firms: List<ServerConfig> = emptyList()

    /**
     * With country null the country level is shown, with city null the city level, otherwise
     * services; selecting and going back change these two values.
     */
    var country: String? = null
    var city: String? = null

    init {
        load()
    }

    private suspend fun loadData() {
        state.value = ViewState.Loading

        // The call runs on Dispatchers.IO; the result carries data and error separately, and both
        // are checked below.
        val loadResult = withContext(Dispatchers.IO) { whileActive { firmsService.getFirmSelectionMode() } }

        // Only Single and Multiple change state here; for any other mode it stays Loading.
        loadResult.data?.let { result ->
            when (result) {
                is FirmSelectionMode.Single -> state.value = ViewState.Error(
                    message = strings().get("autoSelectionModeError"),
                    action = ::load
                )

                is FirmSelectionMode.Multiple -> {
                    if (result.firms.isEmpty()) {
                        state.value = ViewState.Error(
                            message = strings().get("emptyFirms"),
                            action = ::load
                        )
                    } else if (result.firms.size == 1 && autoSelectFirm) {
                        // A lone firm with autoSelectFirm set is chosen without showing any list.
                        selectFirmUseCase.emit(FirmSelection.FirmSelected(result.firms.first()))
                    } else {
                        this.firms = result.firms

                        countries = filterCountries(null)

                        // The stored firm counts only if a firm in the new list matches both id
                        // and serviceId.
                        val previouslySelectedFirm = firmsService.getSelectedFirm()

                        if (previouslySelectedFirm != null) {
                            val selectedFirmFromList = firms.find {
                                it.id == previouslySelectedFirm.id && it.serviceId == previouslySelectedFirm.serviceId
                            }

                            if (selectedFirmFromList != null) {
                                // Restoring country and city means publishState opens straight at
                                // the service level of the saved firm.
                                country = selectedFirmFromList.country
                                city = selectedFirmFromList.city

                                cities = filterCities(null)

                                services = filterServices(null)

                                // With a single country or city the only entry overrides the
                                // restored value, and the list below it is rebuilt.
                                if (countries.size == 1) {
                                    country = countries[0].title
                                    cities = filterCities(null)
                                }

                                if (cities.size == 1) {
                                    city = cities[0].title
                                    services = filterServices(null)
                                }

                                publishState()
                            } else {
                                publishState()
                            }
                        } else {
                            // With nothing saved, one-entry levels are skipped; for example, one
                            // country holding cities A and B opens at the city level with A and B.
                            if (countries.size == 1) {
                                country = countries[0].title
                                cities = filterCities(null)
                            }

                            if (cities.size == 1) {
                                city = cities[0].title
                                services = filterServices(null)
                            }

                            publishState()
                        }
                    }
                }

                else -> {}
            }
        }

        // If both data and error are set, this runs last and the error screen wins.
        loadResult.error?.let {
            state.value = ViewState.Error(
                message = it.errorMessage().orEmpty(),
                action = ::load
            )
        }
    }

    suspend fun chooseService(item: SelectionItem) {
        // Items at the service level are built from name and tariffDescription, so the lookup
        // matches on the same pair; the first match wins, and no match throws
        // IllegalStateException.
        val selectedFirm = firms.find { it.name == item.title && it.tariffDescription == item.description }
            ?: error("Can not find firm with name ${item.title} and tariff description ${item.description}")

        selectFirmUseCase.emit(FirmSelection.FirmSelected(selectedFirm))
    }

    /**
     * With no country selected the result is empty. toSet removes duplicate cities and keeps
     * first-seen order, so firms in (RU, Moscow), (RU, Moscow), (RU, Kazan) give Moscow, Kazan;
     * pattern "KAZ" keeps only Kazan, because both sides are lowercased and items with a null
     * title never match.
     */
    fun filterCities(pattern: String?): List<SelectionItem> {
        val country = this.country ?: return emptyList()

        return firms
            .filter { it.country == country }
            .map { it.city }
            .toSet()
            .map { SelectionItem(it, null) }
            .let { if (pattern.isNullOrEmpty()) it else it.filter { it.title?.lowercase()?.contains(pattern.lowercase()) == true } }
    }

    /**
     * Gives distinct countries of all firms in first-seen order; a null or empty pattern returns
     * them all.
     */
    fun filterCountries(pattern: String?): List<SelectionItem> {
        return firms
            .map { it.country }
            .toSet()
            .map { SelectionItem(it, null) }
            .let { if (pattern.isNullOrEmpty()) it else it.filter { it.title?.lowercase()?.contains(pattern.lowercase()) == true } }
    }

    /**
     * Needs both country and city; each matching firm becomes one item, with no deduplication.
     */
    fun filterServices(pattern: String?): List<SelectionItem> {
        val country = this.country ?: return emptyList()
        val city = this.city ?: return emptyList()

        return firms
            .filter { it.country == country && it.city == city }
            .map { SelectionItem(it.name, it.tariffDescription) }
            .let { if (pattern.isNullOrEmpty()) it else it.filter { it.title?.lowercase()?.contains(pattern.lowercase()) == true } }
    }

    /**
     * Each call launches a new coroutine; the Error states pass this as their retry action.
     */
    fun load() {
        viewModelScope.launch { loadData() }
    }

    /** A tap on a row: a country or city opens the next level, a service is chosen (SelectCityContinuation). */
    fun selectFirm(item: SelectionItem) {
        viewModelScope.launch(block = SelectCityContinuation(this, item))
    }

    /** The back arrow: one level up (BackNavigationJob). */
    fun onBack() {
        viewModelScope.launch { back() }
    }

    /** The search field: the shown level's items that contain pattern. */
    fun filter(pattern: String) {
        // Works only on a Loaded screen and does nothing during Loading or Error. Only items are
        // replaced, so the title and hints stay the same.
        val loaded = state.value as? ViewState.Loaded ?: return
        val items = if (country == null) filterCountries(pattern) else if (city == null) filterCities(pattern) else filterServices(pattern)
        state.value = loaded.copy(items = items)
    }

    /**
     * backButtonTitle names the parent selection (none at the top), and the auto-detect button is
     * offered only at the country and city levels.
     */
    fun publishState() {
        if (country == null) {
            state.value = ViewState.Loaded(
                items = countries,
                title = strings().get("chooseCountry"),
                backButtonTitle = null,
                filterHint = strings().get("searchByCountries"),
                autoDetectCityButton = strings().get("autoDetectCity")
            )
        } else if (city == null) {
            state.value = ViewState.Loaded(
                items = cities,
                title = strings().get("chooseCity"),
                backButtonTitle = country,
                filterHint = strings().get("searchByCities"),
                autoDetectCityButton = strings().get("autoDetectCity")
            )
        } else {
            state.value = ViewState.Loaded(
                items = services,
                title = strings().get("chooseService"),
                backButtonTitle = city,
                filterHint = strings().get("searchByServices"),
                autoDetectCityButton = null
            )
        }
    }

    /**
     * FirmSelected is emitted by loadData's auto-select path and by chooseService.
     */
    sealed class FirmSelection {
        class FirmSelected(val firm: ServerConfig) : FirmSelection()
        object Unavailable : FirmSelection()
    }

    sealed class ViewState {
        object Loading : ViewState()

        data class Error(
            val message: String,
            val button: String,
            val action: () -> Unit,
        ) : ViewState() {

            /**
             * Takes the button text from Localization so that callers pass only a message and a
             * retry action.
             */
            constructor(message: String, action: () -> Unit) :
                    this(message, Localization.get("core-actions", "repeat"), action)

            companion object {
                init {
                    Error("Error preview", "Repeat action") {}
                }
            }
        }

        /**
         * items is the list shown at the current level, and filter replaces it through copy.
         */
        data class Loaded(
            val items: List<SelectionItem>,
            val title: String,
            val backButtonTitle: String?,
            val filterHint: String,
            val autoDetectCityButton: String?,
        ) : ViewState() {
            companion object {
                init {
                    Loaded(
                        items = (1..25).map { index ->
                            SelectionItem(
                                "Test".repeat(index),
                                if (index % 2 == 0) null else (1..6).joinToString { "Description of element $index" })
                        },
                        title = "Select firm",
                        backButtonTitle = "Russia",
                        filterHint = "Filter hint",
                        autoDetectCityButton = "Auto Detect city button",
                    )
                }
            }
        }
    }
}
