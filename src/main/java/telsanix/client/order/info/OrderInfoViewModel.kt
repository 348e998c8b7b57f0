/*
 * Backs the ride info card as an OrderInfoPerformer. The card reads state, which is rebuilt from
 * the order and the driverBlocked flag. It collects one-shot actions from events, which channel
 * feeds: Failure shows a message and Deleted closes. blackList updates the flag and then the
 * state. deleteRide runs deleteLastRide only when lastRideDeletion is set.
 */
package telsanix.client.order.info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.current_orders.Order
import unnamed.DriverManagement
import unnamed.LastRidesRepository
import unnamed.OrderInfoPerformer
import unnamed.deleteLastRide
import unnamed.format
import unnamed.mapError
import unnamed.translations

/**
 * A past ride's info: its route, price, car, driver and date; its driver blocked through the ride
 * at the firm (the link under the card); and, where the caller allows it, the ride deleted from the
 * history, which closes the screen.
 */
class OrderInfoViewModel(
    private val drivers: DriverManagement,
    val useCase: LastRidesRepository,
    val order: Order,
    val lastRideDeletion: Boolean,
) : ViewModel(), OrderInfoPerformer {

    /** Deleted closes the screen; Failure shows its message. */
    sealed interface Event {
        /**
         * Each event is also an OrderInfoPerformer action, so it can be sent on channel as it is.
         */
        object Deleted : OrderInfoPerformer.Action.Close(), Event
        class Failure(message: String) : OrderInfoPerformer.Action.Error(message), Event
    }

    /**
     * Buffered, so sends from the coroutines do not suspend until the buffer fills. receiveAsFlow
     * gives each action to one collector only.
     */
    val channel = Channel<OrderInfoPerformer.Action>(Channel.BUFFERED)

    override val events: Flow<OrderInfoPerformer.Action> = channel.receiveAsFlow()

    private var driverBlocked = false

    override val state = MutableStateFlow(stateOf())

    /** Blocks the ride's driver at the firm; the link then goes. */
    override fun blackList() {
        viewModelScope.launch {
            try {
                // The flag takes the server's answer, so a false reply keeps the block link shown.
                // Any exception is sent as a Failure with the mapped message.
                driverBlocked = drivers.addDriverToBlackListByOrderId(order.id, "").data
                state.value = stateOf()
            } catch (e: Exception) {
                channel.send(Event.Failure(mapError(e)))
            }
        }
    }

    /** Deletes the ride from the history (where the caller allows it). */
    fun deleteRide() {
        // Does nothing when lastRideDeletion is false.
        if (lastRideDeletion) viewModelScope.launch { deleteLastRide(this@OrderInfoViewModel) }
    }

    /**
     * The block link (errorText) shows only for a ride that has a driver not yet blocked. Empty
     * car parts are dropped, so model "Polo", colour "" and plate "A1" give "Polo A1".
     */
    private fun stateOf() = OrderInfoPerformer.State(
        title = translations().text("aboutRide"),
        chatButtonTitle = translations().text("help"),
        errorText = if (order.driver == null || driverBlocked) null else translations().text("addToBlocked"),
        points = order.addresses.map { it.description },
        price = order.price.valueWithoutDiscount,
        car = order.driver?.car?.let { listOf(it.model, it.color, it.plate).filter(String::isNotEmpty).joinToString(" ") },
        driverName = order.driver?.name,
        date = order.timeOfCreate?.format("dd MMMM, HH:mm"),
    )
}
