/*
 * Provides the increased-cost alert. ComponentHolder supplies the order repository and a
 * dispatcher. IncreasedCostAlertViewModel follows one order in the repository's list and emits a
 * Dismissed event. BottomSheetDialog draws the alert from the model's order state, and its button
 * runs a handler such as OrderCostAlertLambda, which calls dismiss on the host fragment's model.
 * The price, the currency symbol and the strings are read again on each recomposition.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import telsanix.client.domain.current_orders.Order
import telsanix.client.increasedcost.IncreasedCostAlertHostFragment

/** The container as the increased-cost alert reaches it: ComponentHolder.globalComponent.component. */
object ComponentHolder {
    val globalComponent: GlobalComponent = GlobalComponent()

    class GlobalComponent {
        val component: OrderComponent get() = OrderComponent
    }

    object OrderComponent {
        /**
         * Looked up from ServiceLocator on every call rather than held.
         */
        fun orderRepository(): CurrentOrdersService = ServiceLocator.services.currentOrdersService()

        fun orderDispatchers(): CoroutineDispatcher = Dispatchers.Default
    }
}

/**
 * The increased-cost alert of an order whose price the firm raised: the order as the firm last
 * sent it, and the alert's end (alerts: Dismissed) once the user has read it.
 */
class IncreasedCostAlertViewModel(
    orderRepository: CurrentOrdersService,
    dispatcher: CoroutineDispatcher,
    order: Order,
) : ViewModel() {
    /**
     * Follows the repository's list: while an order with this id is in the list, its latest copy
     * is used; otherwise the order passed in is used. Eagerly, with that order as the first value,
     * means value is already set at construction, before any collector subscribes.
     */
    val order: StateFlow<Order> = orderRepository.orders
        .map { orders -> orders.find { it.id == order.id } ?: order }
        .flowOn(dispatcher)
        .stateIn(viewModelScope, SharingStarted.Eagerly, order)

    enum class AlertAction { Dismissed }

    /**
     * The one-slot buffer keeps tryEmit in dismiss from failing while a collector is slow; with no
     * collector subscribed at that moment, the event is not kept, since nothing is replayed.
     */
    private val actions = MutableSharedFlow<AlertAction>(extraBufferCapacity = 1)

    val alerts: Flow<AlertAction> get() = actions

    fun dismiss() {
        actions.tryEmit(AlertAction.Dismissed)
    }
}

typealias IncreasedCostViewModel = IncreasedCostAlertViewModel

/** The alert's button: the alert is read and closes. */
class OrderCostAlertLambda(private val fragment: IncreasedCostAlertHostFragment) : () -> Unit {
    /**
     * Reads the fragment's viewModel at each tap, so the model the fragment holds at that moment
     * is the one dismissed.
     */
    override fun invoke() = fragment.viewModel.dismiss()
}

/** The increased-cost alert: its title, the order's new cost and OK (actions). */
@Composable
fun BottomSheetDialog(state: IncreasedCostAlertViewModel, actions: () -> Unit) {
    val order by state.order.collectAsState()
    val price = order.price.value
    // Example: a price of 99.0 shows as 99 and 99.9 as 99.9; the symbol of the settings' current
    // currency follows it.
    val amount = if (price.isWholeNumber()) price.toInt().toString() else price.toString()
    // A translucent full-screen backdrop whose content is pushed to the bottom, where the white
    // card sits.
    Column(Modifier.fillMaxSize().background(Color(0x66000000)), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Bottom) {
        Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(Localization.text("current-orders", "increasedCurrentOrderCostAlertTitle"), style = textStyle(fontSize = TextSizes.title, bold = true))
            Text(
                Localization.format("current-orders", "fixedCost", "$amount ${ServiceLocator.services.settingsService().currency.value.symbol}"),
                modifier = Modifier.padding(top = 8.dp),
                style = bodyTextStyle()
            )
            Button(
                onClick = actions,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = accentColor())
            ) {
                Text("OK", style = bodyTextStyle())
            }
        }
    }
}
