/*
 * Drives an address search screen with one or two input fields. Typed text goes through a shared
 * flow that drops repeats and waits for a pause before searching, and search results are kept per
 * field and turned into a list of rows. onNextQuery runs the search off the main thread and stores
 * the result for the focused field. refreshViewState then builds the Loaded rows from that result
 * plus the nearest and favorite addresses; while the focused field has no stored result, it starts
 * an empty-query search instead. Changes to the order's addresses or to the favorites also rebuild
 * the rows, and picking a point either emits it to the screen or stores it in the new order.
 */
package unnamed

import android.os.Parcelable
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix.client.onerowsearch.domain.OneRowSearchResult
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import kotlinx.parcelize.Parcelize
import unnamed.OneRowSearchViewModel.InputState.SegmentPosition as PointType
import unnamed.OneRowSearchViewModel.ViewState.Loaded.ListItem
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.getCity
import telsanix.client.domain.main_entities.geopoint.getEntrance

/**
 * nearestEnabled and favoriteEnabled gate the nearest and favorite sections of the row list.
 * mapEnabled is read only while building the initial input state, so it is not kept as a property.
 */
class OneRowSearchViewModel(
    private val favoriteAddressesService: FavoriteAddressRepository,
    internal val searchUseCase: OneRowSearchService,
    private val newOrderService: NewOrderService,
    private val accountService: AccountService,
    private val inputMode: InputMode,
    private val nearestEnabled: Boolean,
    private val favoriteEnabled: Boolean,
    mapEnabled: Boolean
): ViewModelBase() {
    /**
     * Starts as Idle. onNextQuery sets Idle when a search runs past 400 ms, and EmptyHistory or
     * Error on failure; refreshViewState sets Loaded.
     */
    val viewState = MutableStateFlow<ViewState>(ViewState.Idle)

    /**
     * Set from each distinct query before the 500 ms debounce, so it holds the newest text even
     * while the search for it is still waiting.
     */
    internal var currentQuery: String = ""
    /**
     * Created without replay, so text emitted before the collector in init subscribes is not
     * delivered.
     */
    internal val queryEvents = MutableSharedFlow<String>()

    val events = MutableSharedFlow<ViewEvent>()

    internal var initialLoad = true

    /**
     * In Usual mode the first field starts focused, and the second field's text, hint and position
     * are null. NewOrderEditing takes both fields' texts, hints, focus flags and positions from
     * the mode. The map button label is null when mapEnabled is false.
     */
    val inputStateFlow = MutableStateFlow(
        when (inputMode) {
            is InputMode.Usual -> InputState(
                firstFieldText = inputMode.initialFirstText,
                firstHintText = inputMode.firstHint,
                isFirstFieldFocused = true,
                firstPointType = inputMode.firstPointType,
                secondFieldText = null,
                secondFieldHint = null,
                isSecondFieldFocused = false,
                secondPointType = null,
                mapText = if (mapEnabled) CoroutineUtilsText.s("map") else null
            )

            is InputMode.NewOrderEditing -> InputState(
                firstFieldText = inputMode.initialFirstText,
                firstHintText = inputMode.firstHint,
                isFirstFieldFocused = inputMode.firstFocused,
                firstPointType = inputMode.firstPointType,
                secondFieldText = inputMode.initialSecondText,
                secondFieldHint = inputMode.secondHint,
                isSecondFieldFocused = inputMode.secondFocused,
                secondPointType = inputMode.secondPointType,
                mapText = if (mapEnabled) CoroutineUtilsText.s("map") else null
            )
        }
    )

    private var nearestExpanded = false

    private var favoritesExpanded = false

    /**
     * Last successful search result for each field. A result stays null until a search finishes
     * while its field is focused, and while the one being read is null, refreshViewState falls
     * back to an empty-query search.
     */
    internal var firstFieldResult: OneRowSearchResult? = null
    internal var secondFieldResult: OneRowSearchResult? = null

    /**
     * searchJob is the running onNextQuery search, and clearJob is its child that blanks the
     * screen after 400 ms. Both are cancelled whenever a new search starts.
     */
    private var searchJob: Job? = null
    private var clearJob: Job? = null

    /**
     * PointSelected carries the chosen point in Usual mode. onPointSelected emits Retry after a
     * point is stored in the new order.
     */
    sealed class ViewEvent {
        object Retry : ViewEvent()
        data class PointSelected(val point: GeoPoint) : ViewEvent()
    }

    init {
        // Отслеживание состояния экрана
        viewState.asStateFlow().mapState(viewModelScope) { it }

        Logger2.log("OneRowSearchViewModel initialized: inputMode: $inputMode, nearestEnabled: $nearestEnabled, favoriteEnabled: $favoriteEnabled")

        // Загружаем начальное состояние
        onNextQuery("")

        // Обработка поисковых запросов
        viewModelScope.launch {
            // Identical text sent twice in a row passes once, and the collector gets only the last
            // value after 500 ms without new text. Example: typing 'a', 'ab', 'abc' within 500 ms
            // hands only 'abc' to OneRowSearchQueryCollector, while currentQuery moves through all
            // three.
            queryEvents
                .distinctUntilChanged()
                .onEach { currentQuery = it }
                .debounce(500L)
                .collect { OneRowSearchQueryCollector(this@OneRowSearchViewModel)(it) }
        }

        // Подписка на сервисы
        viewModelScope.launch {
            // Each emission of the order's addresses rebuilds the rows from the stored results.
            newOrderService.getAddresses().collect {
                refreshViewState()
            }
        }

        viewModelScope.launch {
            // Each favorites change rebuilds the rows, so the favorites header count and rows
            // follow the repository.
            favoriteAddressesService.addresses.collect {
                refreshViewState()
            }
        }
    }

    override fun onStart() {
        Logger2.log("OneRowSearchViewModel disposed")
    }

    fun inputState(): StateFlow<InputState> {
        return inputStateFlow.asStateFlow()
    }

    /** inputState() as a property, as the screen's helpers read it. */
    val inputState: StateFlow<InputState> get() = inputStateFlow

    /** The events the screen turns into its result. */
    val eventChannel: MutableSharedFlow<ViewEvent> get() = events

    /**
     * Exposes viewModelScope to code outside the class, so work launched through it ends when the
     * view model is cleared.
     */
    internal val coroutineScope get() = viewModelScope

    /**
     * The text typed into field fieldIndex (0 the first, 1 the second), which searches after a
     * pause; a field that is not focused yet (focusIndex) first takes the focus.
     */
    fun onQueryChanged(text: String, fieldIndex: Int, focusIndex: Int) {
        viewModelScope.launch {
            val state = inputStateFlow.value
            // focused is 1 when the second field has focus and 0 otherwise, including when neither
            // field has it.
            val focused = if (state.isSecondFieldFocused) 1 else 0
            // An edit that names another field to focus goes to FieldSwitchCoroutine with both
            // texts, the edited one replaced. Otherwise the edited field's text is stored and sent
            // to the debounced query flow. Example: with the first field focused, typing 'Len' in
            // field 0 with focusIndex 0 sets firstFieldText to 'Len' and emits 'Len'.
            if (focusIndex != focused) {
                FieldSwitchCoroutine(
                    this@OneRowSearchViewModel,
                    focusIndex,
                    if (fieldIndex == 0) text else state.firstFieldText,
                    if (fieldIndex == 1) text else state.secondFieldText.orEmpty()
                )()
            } else {
                inputStateFlow.value = if (fieldIndex == 0) state.copy(firstFieldText = text) else state.copy(secondFieldText = text)
                queryEvents.emit(text)
            }
        }
    }

    /**
     * Flips the section and rebuilds the rows, so the header's isExpanded flag follows the new
     * value.
     */
    fun onNearestClick() {
        nearestExpanded = !nearestExpanded
        viewModelScope.launch { refreshViewState() }
    }

    fun onFavoritesClick() {
        favoritesExpanded = !favoritesExpanded
        viewModelScope.launch { refreshViewState() }
    }

    /** A tapped row's point: a street lists its houses, anything else is picked. */
    @Suppress("UNUSED_PARAMETER")
    fun onPointSelected(point: GeoPoint, fromMap: Boolean) {
        viewModelScope.launch { selectPointFromSearch(point) }
    }

    /** A point the input gives (as a tapped row's). */
    fun onInputAction(point: GeoPoint, fromMap: Boolean) = onPointSelected(point, fromMap)

    /**
     * Cancelling both jobs first means only the newest query writes the screen. A search that then
     * reports a CancellationException is ignored below.
     */
    fun onNextQuery(query: String) {
        searchJob?.cancel()
        clearJob?.cancel()

        searchJob = viewModelScope.launch {
            // The child blanks the screen only when the search takes longer than 400 ms. A faster
            // search cancels it as soon as it returns, so the old rows stay until new ones replace
            // them.
            clearJob = launch {
                delay(400L)
                viewState.value = ViewState.Idle
            }

            // The search runs on the IO dispatcher with the order's current position, or
            // LatLng.Empty when there is none, and without limiting the radius.
            val requestResult = withContext(Dispatchers.IO) {
                searchUseCase.search(
                    query,
                    newOrderService.getPosition().value ?: LatLng.Empty,
                    limitLocationRadius = false
                )
            }

            clearJob?.cancel()

            // Error and data are checked separately, so a result that carries both first shows the
            // error, which the rebuilt rows then replace.
            val error = requestResult.error
            if (error != null) {
                // Отменённый запрос не меняет состояние экрана
                if (error !is kotlinx.coroutines.CancellationException) {
                    // An empty address history gets its own tip screen instead of a generic error.
                    // Only Exception failures get a retry action; others show the error without
                    // one.
                    viewState.value = if (error == OneRowSearchService.Failure.EmptyAddressHistory) {
                        ViewState.EmptyHistory(
                            tipText = emptyHistoryTip()
                        )
                    } else {
                        buildErrorState(
                            error = error,
                            action = if (error is Exception) RetryAction(this@OneRowSearchViewModel) else null
                        )
                    }
                }
            }

            val result = requestResult.data
            if (result != null) {
                // The result is stored against whichever field is focused when the search
                // finishes, not when it started. If neither field is focused the result is
                // stored for the first field.
                if (inputStateFlow.value.isFirstFieldFocused || !inputStateFlow.value.isSecondFieldFocused) {
                    firstFieldResult = result
                } else if (inputStateFlow.value.isSecondFieldFocused) {
                    secondFieldResult = result
                }

                // Rows are rebuilt only when data came back; a failure leaves the stored results
                // as they were.
                refreshViewState()
            }
        }
    }

    /**
     * In Usual mode the point goes to the screen as an event. In NewOrderEditing the focused field
     * picks the order index, 0 for the first field and 1 for the second, and nothing happens when
     * neither field is focused. Picking the first point either ends with Retry when
     * closeOnFirstPointEditing is set, or writes the point's description into the first field and
     * moves focus to the second. Only the input state changes here; the rows are not rebuilt by
     * this method.
     */
    suspend fun onPointSelected(point: GeoPoint) {
        when (inputMode) {
            is InputMode.Usual -> {
                events.emit(ViewEvent.PointSelected(point))
            }

            is InputMode.NewOrderEditing -> {
                if (inputState().value.isFirstFieldFocused) {
                    newOrderService.setAddress(point, 0)

                    if (inputMode.closeOnFirstPointEditing) {
                        events.emit(ViewEvent.Retry)
                    } else {
                        // Переводим фокус на второе поле ввода
                        inputStateFlow.value = inputState().value.copy(
                            firstFieldText = point.description,
                            isFirstFieldFocused = false,
                            isSecondFieldFocused = true
                        )
                    }
                } else if (inputState().value.isSecondFieldFocused) {
                    newOrderService.setAddress(point, 1)
                    events.emit(ViewEvent.Retry)
                }
            }
        }
    }

    /**
     * The account's firm id picks the address named in the tip. Ids grouped in one branch share an
     * address, and a missing account, a missing firm or an unlisted id falls to the last branch.
     */
    private fun emptyHistoryTip(): String {
        val houseNumber = accountService.accountState.value?.firm?.id
        val recommendedAddress = when (houseNumber) {
            24, 39, 36 -> "Античный проспект 64"
            84 -> "Киевская 125"
            258 -> "Кирова 105"
            560 -> "Ардзинба 50"
            37 -> "Набережная 14"
            else -> "Красная 5"
        }

        // The chosen address fills the localized emptyHistoryTip string.
        return ResourcesContainer.getFormattedString("one-row-search", "emptyHistoryTip", recommendedAddress)
    }

    /**
     * Reads the stored result for the focused field, or the first field's when neither is focused.
     * The whole row list is rebuilt in a fixed order: the nearest section, the favorites section,
     * the result points, then the custom-address row.
     */
    internal suspend fun refreshViewState() {
        val inputState = inputStateFlow.value

        val foundResult = when {
            inputState.isFirstFieldFocused -> {
                firstFieldResult
            }
            inputState.isSecondFieldFocused -> {
                secondFieldResult
            }
            else -> {
                firstFieldResult
            }
        }

        if (foundResult != null) {
            val isHistory = foundResult.type == OneRowSearchResult.Type.AddressHistory

            val nearestAddresses = newOrderService.nearestAddresses().value

            // The nearest section also needs nearestEnabled, checked when the rows are added.
            val shouldShowNearest = (
                    // Режим редактирования нового заказа
                    inputMode is InputMode.NewOrderEditing &&

                            // Первое поле ввода в фокусе
                            inputState.isFirstFieldFocused &&

                            // Ближайшие адреса не пусты
                            nearestAddresses.isNotEmpty() &&

                            // Показывается история адресов
                            isHistory
                    )

            val favoriteAddresses = favoriteAddressesService.addresses.value

            val items = mutableListOf<ListItem>()

            if (shouldShowNearest && nearestEnabled) {
                items.add(
                    ListItem.NearestAddressesHeaderItem(
                        text = CoroutineUtilsText.format("nearestAddresses", nearestAddresses.size.toString()),
                        isExpanded = nearestExpanded
                    )
                )

                // While the section is collapsed, only the header with the count is shown.
                if (nearestExpanded) {
                    nearestAddresses.forEachIndexed { index, point ->
                        items.add(
                            ListItem.NearestAddressItem(
                                index = index,
                                address = point
                            )
                        )
                    }
                }
            }

            // With no favorites, a single add row stands in for the header; otherwise the header
            // shows the count. When expanded, the favorites follow with an add row at the end.
            // Example: two favorites, expanded, give a header, two favorite rows and an add row,
            // which is four rows before the points.
            if (isHistory && favoriteEnabled) {
                items.add(
                    if (favoriteAddresses.isEmpty()) {
                        ListItem.AddFavoriteAddressItem(
                            text = CoroutineUtilsText.s("addFavoriteAddress")
                        )
                    } else {
                        ListItem.FavoriteAddressesHeaderItem(
                            text = CoroutineUtilsText.format("favoriteAddressesCount", favoriteAddresses.size.toString()),
                            isExpanded = favoritesExpanded
                        )
                    }
                )

                if (favoritesExpanded) {
                    favoriteAddresses.forEachIndexed { index, favorite ->
                        items.add(
                            ListItem.FavoriteAddressItem(
                                address = favorite,
                                index = index
                            )
                        )
                    }

                    if (favoriteAddresses.isNotEmpty()) {
                        items.add(
                            ListItem.AddFavoriteAddressItem(
                                text = CoroutineUtilsText.s("addFavoriteAddress")
                            )
                        )
                    }
                }
            }

            foundResult.points.forEachIndexed { index, point ->
                val addressDescription = "${point.getEntrance() ?: ""}".takeIf { it.isBlank() }?.let { "" } ?: " • ${point.getEntrance()}"

                // History rows carry their position in the result and the entrance in the title;
                // search rows carry neither.
                items.add(
                    if (isHistory) {
                        ListItem.AddressHistoryItem(
                            point = point,
                            title = point.description + addressDescription,
                            description = pointDescription(point),
                            index = index
                        )
                    } else {
                        ListItem.SearchResultItem(
                            point = point,
                            title = point.description,
                            description = pointDescription(point)
                        )
                    }
                )
            }

            // The custom-address row ends every Loaded list, even when the result has no points.
            items.add(
                ListItem.CustomAddressItem(
                    title = CoroutineUtilsText.s("noNeededAddress"),
                    subtitle = CoroutineUtilsText.s("noNeededAddressTip")
                )
            )

            Logger2.log("Generated items: $items")

            viewState.value = ViewState.Loaded(items)
        } else {
            // With no stored result, the empty query is searched again. This cancels any search
            // already in flight, and a successful search stores a result and calls back into this
            // method.
            onNextQuery("")
        }
    }

    sealed class InputMode: Parcelable, Serializable {
        abstract val initialFirstText: String
        abstract val firstHint: String
        abstract val firstPointType: PointType

        @Parcelize
        data class Usual(
            override val initialFirstText: String = "",
            override val firstHint: String = "",
            override val firstPointType: PointType = PointType.First
        ): InputMode()

        @Parcelize
        data class NewOrderEditing(
            // Первое поле ввода
            override val initialFirstText: String = "",
            override val firstHint: String = "",
            val firstFocused: Boolean = true,
            override val firstPointType: PointType = PointType.First,

            // Второе поле ввода
            val initialSecondText: String = "",
            val secondHint: String = "",
            val secondFocused: Boolean = false,
            val secondPointType: PointType = PointType.Last,

            val closeOnFirstPointEditing: Boolean = false
        ): InputMode()
    }

    /**
     * An immutable snapshot of both fields, changed only by copying it into inputStateFlow. The
     * second field's properties are null in Usual mode.
     */
    data class InputState(
        // Первое поле ввода
        val firstFieldText: String,
        val firstHintText: String,
        val isFirstFieldFocused: Boolean,
        val firstPointType: PointType,

        // Второе поле ввода
        val secondFieldText: String?,
        val secondFieldHint: String?,
        val isSecondFieldFocused: Boolean,
        val secondPointType: PointType?,

        // Состояние кнопки "Карта"
        val mapText: String?
    ) {
        /**
         * Used in this file under the alias PointType.
         */
        enum class SegmentPosition {
            First, Last, Intermediate
        }

        // The fields under the names the card input reads them by.
        val headText: String get() = firstFieldText
        val tailText: String? get() = secondFieldText
        val headHint: String get() = firstHintText
        val tailHint: String? get() = secondFieldHint
        val isHeadFocused: Boolean get() = isFirstFieldFocused
        val isTailFocused: Boolean get() = isSecondFieldFocused
        val headPosition: PointType get() = firstPointType
        val tailPosition: PointType? get() = secondPointType
        val mapButtonText: String? get() = mapText
    }

    sealed class ViewState {
        object Idle: ViewState()

        data class EmptyHistory(
            val tipText: String
        ): ViewState()

        /**
         * action is null when the failure is not an Exception, but buildErrorState still sets
         * actionText.
         */
        data class Error(
            val title: String,
            val description: String,
            val actionText: String?,
            val action: (() -> Unit)?
        ): ViewState() {
            companion object {
                /**
                 * Sample values for previews; its action is the do-nothing ErrorDismissAction.
                 */
                val Preview = Error(
                    title = "Something went wrong",
                    description = "No description of error, because it's Preview",
                    actionText = "Some action",
                    action = ErrorDismissAction
                )
            }
        }

        data class Loaded(
            val items: List<ListItem>
        ): ViewState() {
            companion object {
                /**
                 * Sample rows for previews, covering a header, an add row, eight search rows and
                 * the custom-address row.
                 */
                val Preview = Loaded(
                    items = listOf(
                        ListItem.NearestAddressesHeaderItem("Test", false),

                        ListItem.AddFavoriteAddressItem("Add favorite address"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 1", "Description 1"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 2", "Description 2"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 3", "Description 3"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 4", "Description 4"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 5", "Description 5"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 6", "Description 6"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 7", "Description 7"),
                        ListItem.SearchResultItem(GeoPoint.empty, "Test 8", "Description 8"),

                        ListItem.CustomAddressItem(
                            title = "Add custom address",
                            subtitle = "Very very very very very very very very very very very very long description"
                        )
                    )
                )
            }

            /**
             * Rows of the Loaded list. Each index field is the position within the row's own
             * section or result, not in the whole list.
             */
            sealed class ListItem {
                data class NearestAddressItem(
                    val address: GeoPoint,
                    val index: Int
                ): ListItem()

                data class FavoriteAddressItem(
                    val address: FavoriteAddress,
                    val index: Int
                ): ListItem()

                data class SearchResultItem(
                    val point: GeoPoint,
                    val title: String,
                    val description: String
                ): ListItem()

                data class AddressHistoryItem(
                    val point: GeoPoint,
                    val title: String,
                    val description: String,
                    val index: Int
                ): ListItem()

                data class NearestAddressesHeaderItem(
                    val text: String,
                    val isExpanded: Boolean
                ): ListItem()

                data class FavoriteAddressesHeaderItem(
                    val text: String,
                    val isExpanded: Boolean
                ): ListItem()

                data class AddFavoriteAddressItem(
                    val text: String
                ): ListItem()

                data class CustomAddressItem(
                    val title: String,
                    val subtitle: String
                ): ListItem()
            }
        }
    }

    companion object {
        /**
         * Sample two-field state for previews, with the first field focused.
         */
        val PreviewInputState = InputState(
            firstFieldText = "Sampletown, Example street, 1",
            firstHintText = "",
            isFirstFieldFocused = true,
            firstPointType = PointType.First,
            secondFieldText = "",
            secondFieldHint = "Where to?",
            isSecondFieldFocused = false,
            secondPointType = PointType.Last,
            mapText = "Map"
        )

        /**
         * Joins the localized label for the point's kind with ' • ' and the city when the point
         * has one. Organizations and places share one label. Example: a street with a city gives
         * the pointTypeStreet text followed by ' • ' and the city.
         */
        private fun pointDescription(point: GeoPoint): String {
            val city = if (point.getCity().isNullOrEmpty()) "" else " • ${point.getCity()}"

            val localizationKey = when (point.kind) {
                GeoPoint.Kind.Street -> "pointTypeStreet"
                GeoPoint.Kind.Organization, GeoPoint.Kind.Place -> "pointTypeOrg"
                GeoPoint.Kind.Locality -> "pointTypeLocality"
                GeoPoint.Kind.Address -> "pointTypeAddress"
                else -> ""
            }

            return CoroutineUtilsText.s(localizationKey) + city
        }

        /**
         * EmptySearch uses nothingHasBeenFound as both the title and the description. Any other
         * failure gets the generic title and the text that ApiErrorText makes of it. The repeat
         * label is set whether or not action is null.
         */
        internal fun buildErrorState(
            error: Any,
            action: (() -> Unit)?
        ): ViewState.Error {
            val errorTitle = if (error == OneRowSearchService.Failure.EmptySearch) {
                CoroutineUtilsText.s("nothingHasBeenFound")
            } else {
                ResourcesContainer.getString("core", "somethingWentWrong")
            }

            val errorDescription = if (error == OneRowSearchService.Failure.EmptySearch) {
                CoroutineUtilsText.s("nothingHasBeenFound")
            } else {
                ApiErrorText.message(error)
            }

            return ViewState.Error(
                title = errorTitle,
                description = errorDescription,
                actionText = ResourcesContainer.getString("core-actions", "repeat"),
                action = action
            )
        }
    }
}

/**
 * A function object that does nothing when invoked; Error.Preview uses it as its action.
 */
private object ErrorDismissAction: () -> Unit {
    override fun invoke() {}
}
