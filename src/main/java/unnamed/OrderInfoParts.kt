/*
 * Supports the ride info screen. It provides performer interfaces that the screen reads state and
 * one-shot actions from, and two view models that change a ride's favourite driver and its rating
 * through remote calls. It also gives the repository lookups the host resolves, a parcelable
 * wrapper that carries an order as JSON in a Bundle, and the Compose content that draws the ride.
 * Both view models change their flows only after the remote call succeeds. The switch and the
 * stars therefore show the server's outcome, not the tap itself.
 */
package unnamed

import android.os.Parcelable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.json.Json
import telsanix.client.domain.current_orders.Order

/** The ride info's view model (telsanix.client.order.info), under the name its host imports. */
typealias OrderInfoViewModel = telsanix.client.order.info.OrderInfoViewModel

/** How the ride info closed: true when the ride was deleted (the screen's result). */
typealias OrderInfoCloseResult = OrderInfoResult

/** What the ride info card shows and does. */
interface OrderInfoPerformer {
    val state: StateFlow<State>
    /**
     * One-shot actions (Close, Error) that the screen handles once, apart from the persistent
     * state.
     */
    val events: Flow<Action>
    fun blackList()

    /** The title, the help button's text, the block link's text (null: no link) and the ride. */
    data class State(
        val title: String,
        val chatButtonTitle: String,
        val errorText: String?,
        val points: List<String>,
        val price: Double,
        val car: String?,
        val driverName: String?,
        val date: String?,
    )

    sealed class Action {
        open class Close : Action()
        open class Error(val message: String) : Action()
    }
}

/** The ride's driver as a favourite: the card's switch. */
interface SingleDriverManagementPerformer {
    val state: StateFlow<State>
    fun switchSingleDriver()

    data class State(val isFavorite: Boolean)
}

/** Makes the ride's driver a favourite, or no longer one, through the ride at the firm. */
class SingleDriverViewModel(private val drivers: DriverManagement, private val orderId: Int) : ViewModel(), SingleDriverManagementPerformer {
    /**
     * Starts as not favourite; only a successful switchSingleDriverClick turns it on.
     */
    override val state = MutableStateFlow(SingleDriverManagementPerformer.State(false))

    override fun switchSingleDriver() {
        // The flag is read before launching, so the call is chosen by the state at tap time. Two
        // quick taps both read the same value and send the same call.
        val favorite = state.value.isFavorite
        viewModelScope.launch {
            // An exception becomes false, just as a response whose data is false does, and either
            // way the state is left unchanged.
            val done = runCatching {
                if (favorite) drivers.removeDriverFromFavoriteListByOrderId(orderId).data else drivers.addDriverToFavoriteListByOrderId(orderId, "").data
            }.getOrDefault(false)
            // Example: favourite is false and the add call returns true, so the state becomes
            // true. If the call throws, the state stays false.
            if (done) state.value = SingleDriverManagementPerformer.State(!favorite)
        }
    }
}

/** Rates the ride (history/rating): the stars given, 0 before. */
class RatingViewModel(private val ratings: OrderRatingClient, private val order: Order) : ViewModel() {
    /**
     * A negative rating from the order shows as 0 stars; for example, -1 gives 0.
     */
    val stars = MutableStateFlow(order.rating.rating.coerceAtLeast(0))

    fun rate(value: Int) {
        viewModelScope.launch {
            // Only a call that returns without throwing moves stars to value; on failure the
            // previous stars stay.
            runCatching { ratings.rateOrder(order.id, value, null) }.onSuccess { stars.value = value }
        }
    }
}

/** The history's deletion of a ride as the ride info calls it. */
object LastRidesRepository {
    /**
     * Any Exception from the call is returned as ApiResult.Error instead of being thrown to the
     * caller.
     */
    suspend fun deleteLastOrder(order: Order): ApiResult<Boolean> = try {
        ApiResult.Success(LastRidesApi.deleteRide(order.id))
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}

/** An error's message for an alert. */
fun mapError(error: Any): String = (error as? Throwable)?.message ?: error.toString()

/** The ride info's dependencies, as its host reaches them. */
object AppComponentHolder {
    // Each read builds a new Dependencies wrapper, but all of them point at the same Component
    // object.
    val dependencies: Dependencies get() = Dependencies(Component)

    class Dependencies(val component: Component)

    object Component {
        // These return Kotlin objects, so every call gives back the same single instance.
        fun ordersRepository(): DriverManagement = DriverManagement
        fun ridesRepository(): LastRidesRepository = LastRidesRepository
        fun ratingsRepository(): OrderRatingClient = OrderRatingClient
    }
}

/** A view model factory that builds with create. */
fun <VM : ViewModel> createFactory(create: () -> VM): ViewModelProvider.Factory = viewModelFactoryOf(create)

/** The fragment's navigation controller. */
fun Fragment.findNavigator(): NavController = findNavController()

/** An order in a Bundle: its id and its JSON. */
@Parcelize
class ParcelableOrder(val orderInfo: Info) : Parcelable {
    @Parcelize
    class Info(val orderId: Int, val json: String) : Parcelable

    // Decodes the JSON on every call, so each read of orderModel gives a new Order. Malformed JSON
    // makes kotlinx.serialization throw.
    fun toOrder(): Order = Json.decodeFromString(Order.serializer(), orderInfo.json)

    /** The order, as the rating sheet reads it. */
    val orderModel: Order get() = toOrder()
}

/**
 * The id is stored next to the JSON so it can be read without decoding the order.
 */
fun Order.toParcelable(): ParcelableOrder = ParcelableOrder(ParcelableOrder.Info(id, Json.encodeToString(Order.serializer(), this)))

/** The screen's colours and type, under the names the ride info uses. */
val Color.Companion.appBackground: Color get() = Color(0xFFF2F2F2)

fun TextStyle.Companion.body(fontWeight: FontWeight): TextStyle = textStyle(weight = fontWeight)

object Material {
    val tokens = Tokens

    object Tokens {
        val spacing = Spacing

        object Spacing {
            val extraSmall: Dp = 4.dp
        }
    }
}

/** A tappable line of text in color. */
@Composable
fun LinkText(modifier: Modifier = Modifier, onClick: () -> Unit, text: String, color: Color) {
    // clickable is chained after the caller's modifier, so modifiers passed in are applied first.
    Text(text = text, modifier = modifier.clickable(onClick = onClick), color = color, style = bodyTextStyle())
}

/** The ride's route, price, car, driver and date, with the favourite switch and the block action. */
@Composable
internal fun OrderInfoDetails(
    orderInfoState: OrderInfoPerformer.State,
    singleDriverManagementState: SingleDriverManagementPerformer.State,
    onSingleDriverClick: () -> Unit,
    onBlackClick: () -> Unit,
) {
    // A missing date, car or driver skips its line; nothing is drawn in its place.
    orderInfoState.date?.let { Text(it, style = bodyTextStyle()) }
    Spacer(Modifier.padding(4.dp))
    StringList(orderInfoState.points)
    Spacer(Modifier.padding(4.dp))
    val price = orderInfoState.price
    // Whole prices drop the decimals and others keep them: 250.0 shows "250" and 250.5 shows
    // "250.5".
    Text(if (price % 1.0 == 0.0) price.toInt().toString() else price.toString(), style = TextStyle.body(FontWeight.Bold))
    orderInfoState.car?.let { Text(it, style = bodyTextStyle()) }
    // The favourite row appears only when a driver name is known, since there is no one to favour
    // otherwise.
    orderInfoState.driverName?.let { name ->
        Text(name, style = bodyTextStyle())
        Row(modifier = Modifier.fillMaxWidth()) {
            // weight(1f) lets the label take the free width and pushes the switch to the row's
            // end.
            Text(translations().text("addToFavorite"), modifier = Modifier.weight(1f), style = bodyTextStyle())
            // The new checked value is ignored. The switch only asks the view model to flip, and
            // it shows isFavorite, so it moves only after the view model's state changes.
            Switch(checked = singleDriverManagementState.isFavorite, onCheckedChange = { onSingleDriverClick() })
        }
    }
}

