/*
 * Keeps the created-orders sheet in step with the current orders service and turns user actions
 * into service calls. At construction it starts collecting the service's orders into orderItems,
 * one StateFlow per order, matched by id and sorted, and derives the selected page from the
 * service's current id. Each action runs in its own viewModelScope coroutine; the long ones mark
 * actionState, and most service calls run on Dispatchers.IO. Everything lives as long as
 * viewModelScope, so cancelling that scope stops the collection and any running action.
 */
package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class CreatedOrdersMainDelegate(
    private val viewModelScope: CoroutineScope2,
    private val currentOrdersService: CurrentOrdersService,
    private val chatDialogsManager: DialogsManager,
    private val settingsService: SettingsService,
    private val driversService: DriversService
) {
    /**
     * orderId is the id of the first order seen for this item; matching in syncOrderItems uses the
     * id inside flow, not this field.
     */
    data class OrderItem(val orderId: Int, val flow: StateFlow<Order>)

    /**
     * Shows which long operation is running; NONE means none is running. Several actions put it
     * back to NONE only when they finish without an error.
     */
    enum class ProcessingState {
        CANCELLING_ORDER,
        SEARCHING_NEW_DRIVER,
        ENABLING_TAXIMETER,
        BONUSES_CHANGING,
        ADD_PRICE_CHANGING,
        SETTING_TAXIMETER_FROM_HYBRID,
        NONE,
    }

    /**
     * Objects are matched as values in action() and the rest with is, including ChangeBonuses and
     * ChangeAddPrice, which carry no data.
     */
    sealed class Action {
        class SelectPosition(val position: Int) : Action()
        class CancelOrder(val reason: String, val customComment: String) : Action()
        object SearchNewDriver : Action()
        object OpenChat : Action()
        object EnableHybridTaximeter : Action()
        class ShowLocationToDriver(val visible: Boolean) : Action()
        class ChangeDriverStatus(val comment: String?) : Action()
        class OfferToDriver(val driver: Driver) : Action()
        class RemoveDriver(val driver: Driver) : Action()
        class MovePoint(val value: Int, val point: GeoPoint) : Action()
        class ChangeBonuses : Action()
        class ChangeAddPrice : Action()
    }

    /**
     * Written only by syncOrderItems, which replaces the whole list each time.
     */
    private val mutableOrderItems: MutableStateFlow<List<OrderItem>> = MutableStateFlow(emptyList())
    val orderItems = mutableOrderItems.asStateFlow()

    /**
     * Starts at NONE; only CancelOrder, SearchNewDriver and EnableHybridTaximeter change it.
     */
    private val mutableActionState = MutableStateFlow(ProcessingState.NONE)
    val actionState = mutableActionState.asStateFlow()

    /**
     * Both values are taken once, when the delegate is constructed.
     */
    val enabledFlag: MutableStateFlow<Boolean> = settingsService.isLocationSharing
    val enabledFlagState: StateFlow<Boolean> = settingsService.isLocationSharing

    /** The pages' orders (orderItems as the pages read them). */
    val orders: StateFlow<List<OrderItem>> get() = orderItems
    /**
     * Returns actionState itself, so both carry the same values.
     */
    val progress: StateFlow<ProcessingState> get() = actionState
    /** Whether the driver sees the client's location (the show-location switch). */
    val isActive: StateFlow<Boolean> get() = enabledFlagState
    /**
     * OpenChat casts this to ClientChatDialogsManager, so a manager of another type makes that
     * action throw ClassCastException inside its coroutine.
     */
    val chatDialogs: DialogsManager get() = chatDialogsManager
    /** Whether the firm's settings let a running order's bonuses be changed (the card's bonus row). */
    val bonusChangeAvailable: StateFlow<Boolean> = settingsService.useProgressiveBonuses
    /** The page of the current order in orderItems (null with none). */
    val currentOrders = CurrentPage(
        combine(currentOrdersService.currentIndex, orderItems) { id, items -> items.indexOfFirst { it.orderId == id }.takeIf { it >= 0 } ?: 0 }
            .stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    )

    /**
     * As currentOrders builds it, selectedIndex never holds null: an id missing from the sorted
     * items maps to 0. For example, item ids 7 and 4 give 1 with current id 4 and 0 with id 9.
     * SharingStarted.Eagerly starts it at construction.
     */
    class CurrentPage(val selectedIndex: StateFlow<Int?>)

    /**
     * Only forwards to action(), so both entry points behave the same.
     */
    fun handleAction(action: Action) = action(action)

    init {
        // An exception from the orders flow or from syncOrderItems reaches catch, which ends the
        // collection quietly; orderItems then keeps its last list, and nothing restarts the
        // collection.
        currentOrdersService.orders()
            .onEach { syncOrderItems(it) }
            .catch { }
            .launchIn(viewModelScope)
    }

    private suspend fun syncOrderItems(orders: List<Order>) {
        // Only this collector writes the list, and it handles one emission at a time, so nothing
        // changes the list between this read and the write below.
        val orderItems = orderItems.value

        // Drops items whose order is gone; for example, items for orders 3 and 5 with incoming
        // orders 5 and 8 keep only 5.
        val actualOrders = orderItems
            .filter { orders.any { order -> order.id == it.flow.value.id } }
            .toMutableList()

        orders.forEach { order ->
            val index = actualOrders.indexOfFirst { order.id == it.flow.value.id }

            // Continuing the example, 8 is new and gets a fresh flow, while 5's flow receives the
            // new order value; the list holds 5 and 8 before sorting.
            if (index == -1) {
                actualOrders.add(OrderItem(order.id, MutableStateFlow(order)))
            } else {
                (actualOrders[index].flow as MutableStateFlow<Order>).emit(order)
            }
        }

        // Matching is by order id, so an existing item keeps its StateFlow and only gets the new
        // value, while items whose id is missing from the incoming list are dropped; the resulting
        // list is then re-sorted on every update.
        mutableOrderItems.value = actualOrders.sortedWith(ItemsComparator())
    }

    /**
     * Throws when there is no current order instead of returning quietly.
     */
    private suspend fun enableTaximeter() {
        currentOrdersService.enableTaximeter(
            currentOrdersService.currentOrder()
                ?: throw RuntimeException("Order for enabling taximeter must exist")
        )
    }

    /**
     * Each call starts a separate coroutine in viewModelScope, so two actions sent quickly can run
     * at the same time and overwrite each other's actionState.
     */
    fun action(action: Action) {
        // action() returns at once, and the outcome is never handed back to the caller.
        viewModelScope.launch {
            when (action) {
                is Action.SelectPosition -> {
                    Logger.debug("Selected new position: ${action.position}")
                    // Unlike most branches, this call runs on viewModelScope's own dispatcher, not
                    // IO.
                    currentOrdersService.selectPosition(action.position)
                }
                is Action.CancelOrder -> {
                    // With no current order the action does nothing, and the processing state is
                    // never set.
                    val order = currentOrdersService.currentOrder() ?: return@launch
                    mutableActionState.value = ProcessingState.CANCELLING_ORDER
                    // If cancelOrder throws, the error is logged and the state is still set back
                    // to NONE.
                    try {
                        // Only the service call moves to IO; the state changes around it run on
                        // the launching coroutine.
                        withContext(Dispatchers.IO) {
                            currentOrdersService.cancelOrder(order, action.reason, action.customComment)
                        }
                    } catch (e: CancellationException) {
                        // Rethrowing keeps a cancelled scope from being logged as a failed cancel;
                        // finally still resets the state first.
                        throw e
                    } catch (e: Exception) {
                        // Other failures are only logged at info level; nothing in this class
                        // reports them to the user.
                        Logger.info("Cancel order failed: ${e.message}")
                    } finally {
                        mutableActionState.value = ProcessingState.NONE
                    }
                }
                Action.SearchNewDriver -> {
                    mutableActionState.value = ProcessingState.SEARCHING_NEW_DRIVER
                    // The current order is read inside the IO block, so a missing order throws
                    // here rather than returning, and the state stays SEARCHING_NEW_DRIVER.
                    val result = withContext(Dispatchers.IO) {
                        // There is no try here, so a failure of searchNewDriver also leaves
                        // SEARCHING_NEW_DRIVER set and fails the launched coroutine.
                        currentOrdersService.searchNewDriver(
                            currentOrdersService.currentOrder()
                                ?: throw RuntimeException("Order for search new driver must exist")
                        )
                    }
                    // The result is only logged; nothing else reads it.
                    Logger.info("Search new driver result: $result")
                    mutableActionState.value = ProcessingState.NONE
                }
                Action.OpenChat -> {
                    // Without a current order, no chat opens and nothing is reported.
                    val order = currentOrdersService.currentOrder() ?: return@launch
                    // Opening the chat runs in its own child coroutine, so the action coroutine
                    // ends without waiting for the dialog.
                    viewModelScope.launch {
                        (chatDialogsManager as ClientChatDialogsManager).openChatDialog(order.id)
                    }
                }
                is Action.ShowLocationToDriver -> {
                    Logger.info("Show location to driver: ${action.visible}")
                    // This passes a new enabledFlag() result instead of the enabledFlag field held
                    // above.
                    showLocationToDriver(settingsService.isLocationSharing, viewModelScope, action.visible)
                }
                is Action.ChangeDriverStatus -> {
                    // The null from a missing order only leaves the withContext block; the launch
                    // coroutine then ends normally with nothing reported.
                    withContext(Dispatchers.IO) {
                        val order = currentOrdersService.currentOrder() ?: return@withContext null
                        // Passes the order's id, list type Black and the comment, which may be
                        // null, to the drivers service as given.
                        driversService.setDriverListEntryForOrderWithReason(
                            order.id,
                            DriverListsService.DriverListType.Black,
                            action.comment
                        )
                    }
                }
                Action.EnableHybridTaximeter -> {
                    mutableActionState.value = ProcessingState.SETTING_TAXIMETER_FROM_HYBRID
                    withContext(Dispatchers.IO) {
                        // With no current order the block yields null and nothing is sent, but the
                        // state still returns to NONE.
                        val order = currentOrdersService.currentOrder() ?: return@withContext null
                        currentOrdersService.setTaximeterFromHybrid(order)
                    }
                    mutableActionState.value = ProcessingState.NONE
                }
                is Action.OfferToDriver -> {
                    withContext(Dispatchers.IO) {
                        // As in RemoveDriver below, a missing order skips the call, and
                        // actionState is never touched.
                        val order = currentOrdersService.currentOrder() ?: return@withContext null
                        currentOrdersService.offerToDriver(order, action.driver)
                    }
                }
                is Action.RemoveDriver -> {
                    withContext(Dispatchers.IO) {
                        val order = currentOrdersService.currentOrder() ?: return@withContext null
                        currentOrdersService.removeDriver(order, action.driver)
                    }
                }
                is Action.MovePoint -> {
                    // The editing flag is read once, when the action runs; a change made while the
                    // move is in flight does not stop it.
                    if (!settingsService.orderEditingEnabled().value) return@launch
                    withContext(Dispatchers.IO) {
                        // Here return@withContext yields Unit rather than null, with the same
                        // effect: no order, no move.
                        val order = currentOrdersService.currentOrder() ?: return@withContext
                        currentOrdersService.movePoint(order, action.point, action.value)
                    }
                }
                is Action.ChangeBonuses -> {
                    // Same gate as MovePoint: with editing off, the action ends before the service
                    // is called.
                    if (!settingsService.orderEditingEnabled().value) return@launch
                    withContext(Dispatchers.IO) {
                        val order = currentOrdersService.currentOrder() ?: return@withContext
                        currentOrdersService.changeBonuses(order)
                    }
                }
                is Action.ChangeAddPrice -> {
                    if (!settingsService.orderEditingEnabled().value) return@launch
                    withContext(Dispatchers.IO) {
                        val order = currentOrdersService.currentOrder() ?: return@withContext
                        currentOrdersService.changeAddPrice(order)
                    }
                }
            }
            // The block ends in Unit, so the results of the when are discarded.
            Unit
        }
    }
}
