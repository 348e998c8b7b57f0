/*
 * Runs the address search sheet. onQueryChanged picks which list the sheet shows. search runs one
 * query at a time on the IO dispatcher and publishes loading, error, the message and the results.
 * The favourites stream from the repository into suggestions for the view model's whole life. The
 * component classes build its services from the app component, and a holder view model keeps the
 * component across configuration changes.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import unnamed.TypeAddressMainView.ViewingDataType

/**
 * The address search sheet's state: an empty query lists the address history, a typed one the
 * addresses the search finds near location; the user's favourite addresses come along.
 */
class TypeAddressViewModel(
    private val interactor: OneRowSearchService,
    private val geocoder: AddressService,
    private val preferences: FavoriteAddressRepository,
) : ViewModel() {

    /**
     * Ignores modelClass and always builds a TypeAddressViewModel from the three services.
     */
    class Factory(
        private val interactor: OneRowSearchService,
        private val geocoder: AddressService,
        private val preferences: FavoriteAddressRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            TypeAddressViewModel(interactor, geocoder, preferences) as T
    }

    /** Whether the list shows the user's own addresses (empty query) or search results. */
    val state = MutableStateFlow(ViewingDataType.ExistingAddresses)

    /** The failed search's message, shown under the error. */
    val messages = MutableSharedFlow<String>(replay = 1)

    val loading = MutableLiveData(false)
    val error = MutableLiveData(false)

    /** The addresses found for the last query (the history for an empty one). */
    val results = MutableLiveData<List<GeoPoint>>(emptyList())

    /** The user's favourite addresses. */
    val suggestions = MutableLiveData<List<FavoriteAddress>>(emptyList())

    /** The point the search looks around. */
    var location: LatLng = LatLng.ZERO

    /** Each edit of the query. */
    val queries = MutableSharedFlow<String>()

    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            // Runs until the view model is cleared, copying each emitted list into suggestions.
            preferences.addresses.collect { suggestions.value = it }
        }
    }

    fun onQueryChanged(query: String) {
        // Example: "" gives ExistingAddresses and "Le" gives SearchResults. This only switches the
        // view; search runs separately.
        state.value = if (query.isEmpty()) ViewingDataType.ExistingAddresses else ViewingDataType.SearchResults
    }

    /** Searches query; only the latest search may show its result. */
    fun search(query: String) {
        // Cancelling first means a slow earlier query can never overwrite a newer one's result.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            loading.value = true
            // A cancelled search ends inside withContext, so in that case loading is reset only by
            // the search that replaced it.
            val result = withContext(Dispatchers.IO) { interactor.search(query, location, false, null, null) }
            loading.value = false
            val found = result.data
            val failure = result.error
            // data is checked first, so a result that carries both data and an error counts as
            // found.
            when {
                found != null -> {
                    error.value = false
                    results.value = found.points
                }
                // No history yet, or nothing found: an empty list rather than an error.
                failure is SearchOneRowApi.EmptyState -> {
                    error.value = false
                    results.value = emptyList()
                }
                else -> {
                    // The message is emitted before error turns true, and replay = 1 keeps it for
                    // a collector that subscribes when the error shows. A null error becomes
                    // ApiError.Unknown.
                    messages.emit(ApiErrorText.message(failure ?: ApiError.Unknown))
                    error.value = true
                }
            }
        }
    }
}

/** The search sheet's parts: the search, the address service and the favourites. */
interface TypeAddressComponent

class TypeAddressComponentImpl(private val app: AppComponent) : TypeAddressComponent {
    /**
     * Each get builds a new OneRowSearchServiceImpl from the app's current state and account
     * service.
     */
    val interactorProvider: javax.inject.Provider<OneRowSearchService> = javax.inject.Provider {
        OneRowSearchServiceImpl(app.stateProvider.get(), app.accountServiceProvider.get())
    }

    /** The app-wide services, reached through this component. */
    val coreComponent: TypeAddressComponentImpl get() = this

    fun geocoder(): AddressService = app.settingsSyncProvider.get()

    fun preferences(): FavoriteAddressRepository = app.authClientProvider.get()
}

/** Keeps the search sheet's component for as long as the sheet. */
class TypeAddressComponentHolder : ViewModel() {
    /**
     * Built once per holder; because the holder is a ViewModel, it and the component outlive
     * configuration changes.
     */
    val component: TypeAddressComponent = TypeAddressComponentImpl(AppHolder.component())
}
