/*
 * Glue for the one-row address search. It holds the Parcelable result the screen returns and a
 * component that builds search services from the app component. SearchService is a wrapper that
 * falls back to the new order's position. Overloads map shorter call shapes onto the five-argument
 * search, and the houses overload sends an empty text with calculate as isOnlyHouse. mapState
 * starts eagerly, seeded with transform applied to the current value, so the mapped flow has a
 * value at once.
 */
package unnamed

import android.os.Parcelable
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.parcelize.Parcelize
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import com.calrarex.telsanix.client.onerowsearch.domain.OneRowSearchResult as FoundPoints

/** What the one-row search screen gives back under OneRowSearchScreenFragment::RESULT_KEY. */
sealed class OneRowSearchResult : Parcelable {
    /** Closed without a point (or to pick the point on the map). */
    @Parcelize
    object Dismissed : OneRowSearchResult()

    @Parcelize
    data class Selected(val point: GeoPoint) : OneRowSearchResult()

    /** The "add favourite address" row. */
    @Parcelize
    object AddFavoriteAddress : OneRowSearchResult()
}

/** OneRowSearchResult under the name the result listener and the stops editor use. */
typealias SearchResult = OneRowSearchResult

/** The one-row search's services, from the app's component. */
object OneRowSearchFeature {
    /**
     * This is a getter, so each read builds a new component over whatever AppComponent is current.
     */
    val component: OneRowSearchComponent get() = OneRowSearchComponent(AppHolder.component())
}

class OneRowSearchComponent(private val app: AppComponent) {
    /** The favourite addresses. */
    fun addressesRepository(): FavoriteAddressRepository = app.authClientProvider.get()

    /**
     * Each call builds a new OneRowSearchServiceImpl, so no search state is carried between
     * callers.
     */
    fun searchRepository(): OneRowSearchService = OneRowSearchServiceImpl(app.stateProvider.get(), app.accountServiceProvider.get())

    /** The new order: its points and the map's position. */
    fun geoRepository(): NewOrderService = app.paramsProvider.get()

    fun accountService(): AccountService = app.accountServiceProvider.get()
}

/** The search near the new order's position when the request names no location. */
class SearchService(
    private val searchRepository: OneRowSearchService,
    private val geoRepository: NewOrderService
) : OneRowSearchService {
    override suspend fun search(
        text: String,
        requestGeoPoint: LatLng,
        isOnlyHouse: Boolean,
        city: String?,
        street: String?
    ): ApiResult<FoundPoints> {
        // An Empty request point means no location was given, and the new order's position is used
        // instead; if that is null too, Empty passes through. For example, Empty with position P
        // searches near P, while any other point is searched as given.
        val location = if (requestGeoPoint == LatLng.Empty) geoRepository.getPosition().value ?: requestGeoPoint else requestGeoPoint
        return searchRepository.search(text, location, isOnlyHouse, city, street)
    }
}

/** A typed text's search near location (the radius is not limited by this service). */
@Suppress("UNUSED_PARAMETER")
suspend fun OneRowSearchService.search(query: String, location: LatLng, limitLocationRadius: Boolean): ApiResult<FoundPoints> =
    search(query, location, false, null, null)

/** A street's houses (calculate: houses only). */
suspend fun OneRowSearchService.search(coordinate: LatLng, calculate: Boolean, city: String?, street: String?): ApiResult<FoundPoints> =
    search("", coordinate, calculate, city, street)

/** The one-row search's texts ("one-row-search"). */
object CoroutineUtilsText {
    // Texts come from ResourcesContainer's "one-row-search" section; format fills args into the
    // named template.
    fun s(id: String): String = ResourcesContainer.getString("one-row-search", id)

    fun format(id: String, vararg args: String): String = ResourcesContainer.getFormattedString("one-row-search", id, *args)
}

/** Repeats the search of the text typed last. */
class RetryAction(private val viewModel: OneRowSearchViewModel) : () -> Unit {
    override fun invoke() {
        // This re-sends the view model's currentQuery through onNextQuery.
        viewModel.onNextQuery(viewModel.currentQuery)
    }
}

/** This flow's values through transform, as a state held in scope. */
fun <T, R> StateFlow<T>.mapState(scope: CoroutineScope, transform: (T) -> R): StateFlow<R> =
    map(transform).stateIn(scope, SharingStarted.Eagerly, transform(value))

/** The addresses near the first point: nothing supplies them yet (the main screen passes none either). */
fun NewOrderService.nearestAddresses(): StateFlow<List<GeoPoint>> = MutableStateFlow(emptyList())

/** Leaves the current screen (popBackStack). */
fun androidx.navigation.NavController.popBack(): Boolean = popBackStack()

/** fragment's result value under key, to the screen below it. */
fun setFragmentResultParcelable(fragment: androidx.fragment.app.Fragment, key: String, value: Parcelable) =
    fragment.setFragmentResultParcelable(key, value)
