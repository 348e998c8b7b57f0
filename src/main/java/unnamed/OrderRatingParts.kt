/*
 * Supports the rating sheet for a finished ride. OrderRatingViewModel holds the order, the chosen
 * stars, the reasons picked and the comment. setOrderModel must come before getMyRideInfo, because
 * showStars does nothing without an order. The reasons come from the service's ratingsFlow and are
 * rebuilt whenever that flow emits and whenever the stars change. OrderRatingComponent gives the
 * fragment a factory over one lazily built service that all sheets share. The rest are small
 * fragment, view and result helpers the sheet uses.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlin.properties.ReadOnlyProperty
import telsanix.client.domain.current_orders.Order
import telsanix.client.order.rating.OrderRatingFragment
import telsanix.taxi.isq.R
import telsanix.taxi.isq.databinding.FragmentRateMyRideBinding

/* The rating of a finished ride (order_rating_nav_graph): its view model, service and the sheet's parts. */

/** The firm's rating of rides: the reasons it offers by stars, and the client's rating of an order. */
interface OrderRatingService {
    /** The reasons by number of stars ("1".."5" to a list of texts); empty until loaded. */
    val ratingsFlow: StateFlow<Map<String, Any?>>

    suspend fun setActive(active: Boolean)

    fun reload()

    fun onResume()

    suspend fun submitRating(order: Order, rating: Int, reasonCodes: ArrayList<String>, commentString: String?): ApiResult<Boolean>

    /** The same as submitRating, under the name the sheet's submit calls it by. */
    suspend fun rateOrder(order: Order, rating: Int, reasonCodes: ArrayList<String>, commentString: String?): ApiResult<Boolean> =
        submitRating(order, rating, reasonCodes, commentString)
}

/** The firm's rating reasons by stars (order/get/rating_reason). */
object BackendConfiguration {
    suspend fun fetchRatingReasons(): JsonObject = OrderRatingClient.fetchRatingReasons().data
}

/** The rating calls under the name the rating service calls them by. */
typealias OrderRatingApi = OrderRatingClient

/** The reasons the sheet lists for the chosen stars, each picked or not. */
class OrderRatingContext(val ratingReason: RatingReason) {
    class RatingReason(val title: String, val items: List<Item>) {
        /** The reasons the user picked. */
        val selectedItems: List<Item> get() = items.filter { it.isSelected }
    }

    class Item(val text: String, val isSelected: Boolean)
}

/**
 * The rating sheet's state: the order, its stars (ratingData, null until the user gives stars),
 * the reasons the firm offers for them (reasons: picked or not) and the comment; rate() sends them.
 * Events: 0 rated, 1 rated with five stars and the store's review to offer.
 */
class OrderRatingViewModel(val repository: OrderRatingService) : ViewModel() {
    /**
     * modelClass is not checked. The factory always builds an OrderRatingViewModel, so asking it
     * for another class fails with ClassCastException where the result is used.
     */
    class Factory(private val repository: OrderRatingService) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderRatingViewModel(repository) as T
    }

    /**
     * Set by setOrderModel; while it is null, showStars returns at once and no stars are shown.
     */
    var order: Order? = null
    val loading = MutableLiveData(false)
    val ratingData = MutableLiveData<OrderRatingData?>(null)
    /**
     * Reason text maps to picked (true) or not. LinkedHashMap keeps the firm's order, which is the
     * order the list shows.
     */
    val reasons = LinkedHashMap<String, Boolean>()
    /**
     * BUFFERED lets events sent before the sheet starts collecting wait instead of being lost.
     * receiveAsFlow hands each event to one collector, once.
     */
    val events = Channel<Int>(Channel.BUFFERED)
    val eventPipe: Flow<Int> = events.receiveAsFlow()
    val orderRatingLiveData = MutableLiveData<Order>()
    val ratingDescription = MutableLiveData<String>()
    val bottomRating = MutableLiveData<OrderRatingContext>()

    /**
     * CONFLATED folds taps made before collection into a single pending request.
     */
    private val commentClicks = Channel<Unit>(Channel.CONFLATED)

    /** The comment field was tapped: the sheet opens the comment's sheet. */
    val commentRequests: Flow<Unit> = commentClicks.receiveAsFlow()
    private var comment = ""

    fun setOrderModel(order: Order) {
        this.order = order
    }

    /** Shows the order and loads the firm's reasons; the reasons follow the chosen stars. */
    fun getMyRideInfo() {
        order?.let { orderRatingLiveData.value = it }
        viewModelScope.launch {
            // The service is activated and reloaded before collection starts. The collection runs
            // until the view model is cleared.
            repository.setActive(true)
            repository.reload()
            // Each emission redraws the current stars, so reasons appear once they are loaded.
            // Before any stars are given, ratingData is null and nothing happens.
            repository.ratingsFlow.collect { ratingData.value?.let { data -> showStars(data.ratingValue) } }
        }
    }

    /** The user's stars: 1 to 5 (a cleared bar is one star). */
    fun onRatingChanged(rating: Float) {
        // A cleared bar counts as one star and fractions are cut off: 0f gives 1, 3.5f gives 3 and
        // 7f gives 5.
        val stars = rating.toInt().coerceIn(1, 5)
        // The same stars again are ignored, so repeated callbacks keep the current picks.
        if (ratingData.value?.ratingValue == stars) return
        // Clearing here drops picks made under other stars; the keep-picked step in showStars then
        // has nothing to keep.
        reasons.clear()
        showStars(stars)
    }

    private fun showStars(stars: Int) {
        val order = order ?: return
        // Example: for ratingsFlow {"2": ["Late", "Dirty"]} and 2 stars, offered is those two. A
        // missing key or a value that is not a list gives an empty list, and items that are not
        // strings are dropped.
        val offered = (repository.ratingsFlow.value[stars.toString()] as? List<*>).orEmpty().filterIsInstance<String>()
        // Reasons picked under the same stars stay picked when the firm's list comes in.
        val picked = reasons.filterValues { it }.keys
        reasons.clear()
        // The map is rebuilt to exactly the offered reasons. A picked reason the firm no longer
        // offers is dropped.
        offered.forEach { reasons[it] = it in picked }
        val strings = localizedStrings()
        ratingData.value = OrderRatingData(
            ratingTitle = strings.get("orderRating$stars"),
            ratingSubtitle = strings.get("orderRating${stars}Subtitle"),
            ratingValue = stars,
            orderPrice = order.price.value.toString(),
            orderPoints = order.addresses,
            driverPhoto = order.driver?.photoUrl,
            driverName = order.driver?.name.orEmpty(),
            driverCarInfo = order.driver?.car?.let { "${it.color} ${it.model}" }.orEmpty(),
            ratingReasonTitle = strings.get("orderRating${stars}Title"),
            ratingReasons = reasons.map { it.key to it.value },
            comment = comment,
            orderId = order.id,
        )
        ratingDescription.value = strings.get("orderRating$stars")
        // Runs after ratingData is set, so the list's title comes from the new stars.
        publishReasons()
    }

    private fun publishReasons() {
        bottomRating.value = OrderRatingContext(OrderRatingContext.RatingReason(
            ratingData.value?.ratingReasonTitle.orEmpty(),
            reasons.map { OrderRatingContext.Item(it.key, it.value) },
        ))
    }

    /** A reason picked or dropped. */
    fun onReasonsListChange(item: OrderRatingContext.Item) {
        // Text the current reasons do not hold is ignored, so a row from an old list changes
        // nothing.
        if (item.text !in reasons) return
        // Flips from the state the row showed: a row shown unpicked becomes picked.
        reasons[item.text] = !item.isSelected
        publishReasons()
    }

    fun onCommentClicked() {
        // trySend on a conflated channel never fails because the channel is full; a newer request
        // replaces any pending one.
        commentClicks.trySend(Unit)
    }

    /** The comment the user wrote in the comment's sheet. */
    fun onCommentChanged(text: String) {
        comment = text
        // Without stars, only the field is updated. The comment still goes into the data the next
        // time showStars builds it.
        ratingData.value?.let { ratingData.value = it.copy(comment = text) }
    }

    /** Sends the stars, the picked reasons and the comment; with no stars given nothing is sent. */
    fun rate() {
        viewModelScope.launch { ratingSubmit(this@OrderRatingViewModel) }
    }
}

/** Keeps the rating's component for the graph's back stack entry. */
class OrderRatingComponentViewModel : ViewModel() {
    val component = OrderRatingComponent()
}

/** Gives the rating sheet its view model factory and the app's build info. */
class OrderRatingComponent {
    internal fun inject(fragment: OrderRatingFragment) {
        // Every sheet's factory gets the same service, so the reasons it loaded are shared.
        fragment.viewModelFactory = OrderRatingViewModel.Factory(service)
        fragment.appModuleInfo = AppHolder.component().appModuleInfo
    }

    /**
     * The service is built on the first inject; lazy's default lock makes that happen only once,
     * even across threads.
     */
    companion object {
        /** One service for the app, so the firm's reasons are loaded once. */
        private val service: OrderRatingService by lazy { OrderRatingServiceImpl(OrderRatingRepositoryImpl()) }
    }
}

/** Runs as the rating sheet opens: the store rating's flags follow the app's version. */
object RatingModuleInitializer {
    suspend fun initialize(info: AppModuleInfo) = OrderRatingPersistence.checkAppVersion(info)
}

/** The app's settings file (CoroutineBuilders.settings()) by name. */
fun defaultStoreContext(): String = "telsanix_settings"

fun preferenceStore(name: String): KeyValueStorage = KeyValueStorage(name)

/** The navigation argument under key. */
fun <T> Fragment.navArgs(key: String): ReadOnlyProperty<Any?, T> = ChatActions.argument(this, key, null)

/** Tells the fragment's caller that key happened (an EmptyParcelable under the key). */
fun Fragment.sendFragmentResult(key: String) {
    // The bundle carries an EmptyParcelable under the same key as the request key.
    parentFragmentManager.setFragmentResult(key, bundleOf(key to EmptyParcelable()))
}

/** Collects flow with action while the view is started. */
fun <T> Fragment.collectFlowWithLifecycle(flow: Flow<T>, action: suspend (T) -> Unit) {
    // Tied to the view's lifecycle, so the collection ends when the view is destroyed. This must
    // be called only while a view exists, or viewLifecycleOwner throws.
    viewLifecycleOwner.lifecycleScope.launch {
        // Collection stops when the view drops below STARTED and starts again from the beginning
        // of the flow on the next start.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { action(it) } }
    }
}

/** This id's interface string. */
val String.localized: String get() = localizedStrings().get(this)

fun Fragment.hideKeyboard() = goneKeyboard()

/** Sets the view's layout width and height. */
fun View.setLayoutSize(width: Int, height: Int) {
    // Existing layout params are kept with their type and margins. Plain params are created only
    // when the view has none.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, height)).apply {
        this.width = width
        this.height = height
    }
}

/** The comment's sheet binding under the name the sheet uses. */
typealias FragmentOrderRatingCommentBinding = telsanix.taxi.isq.databinding.FragmentOrderRatingCommentBinding

/** The rated order: its price, driver and car. */
fun FragmentRateMyRideBinding.bindOrder(order: Order) {
    // Example: 300.0 shows "300" and 300.5 shows "300.5", each followed by a space and the
    // currency symbol from the app's settings.
    orderPrice.text = order.price.value.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() } +
        " " + AppHolder.component().host.settings.currency.value.symbol
    driverName.text = order.driver?.name.orEmpty()
    driverCarInfo.text = order.driver?.car?.let { "${it.color} ${it.model}" }.orEmpty()
}

/** The reasons of ratingContext as a list whose rows are picked and dropped with a tap. */
fun RecyclerView.setReasonsList(ratingContext: OrderRatingContext, onReasonsListChange: (OrderRatingContext.Item) -> Unit) {
    // A layout manager that is already set is kept; a vertical linear one is added only when there
    // is none.
    if (layoutManager == null) layoutManager = LinearLayoutManager(context)
    // Every call swaps in a new adapter over a snapshot of the items. A pick therefore shows only
    // after the view model publishes a new context and this is called again.
    adapter = RatingReasonsAdapter(ratingContext.ratingReason.items, onReasonsListChange)
}

class RatingReasonsAdapter(
    private val items: List<OrderRatingContext.Item>,
    private val onClick: (OrderRatingContext.Item) -> Unit,
) : RecyclerView.Adapter<RatingReasonsAdapter.Row>() {
    class Row(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_rating_reason, parent, false) as CheckedTextView)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        holder.text.isChecked = item.isSelected
        // The click passes the item as it was bound, so the view model toggles from the state this
        // row showed.
        holder.text.setOnClickListener { onClick(item) }
    }
}

/** The data when the call succeeded, mapped by transform; an error stays. */
inline fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> {
    // The local copy lets the null check smart-cast data for transform.
    val data = data
    // Example: a result with data and no error gives a new result holding transform(data). An
    // error, or a missing value, gives a result with no data and the same error, and transform is
    // not run.
    return if (error == null && data != null) ApiResult.Success(transform(data)) else ApiResult(null, error)
}
