package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.options.Option
import telsanix.client.domain.price_calculation.Price

class DisabledOptionsList(
    val newOrderService: NewOrderService,
    optionsService: OptionsService,
    val settingsService: SettingsService
    ) : OptionsListBase<Option>() {

    init {
        val options = optionsService.options.value
        // Each option is grouped with its related options. Related ids that match no option are
        // dropped.
        val groups = options.map { option ->
            Group(
                option,
                option.forbiddenOptionsIds
                    .mapNotNull { id -> options.firstOrNull { it.id == id } }
            )
        }
        // Options that the selected car class forbids and options it already includes are both
        // disabled, each with its own message. With no car class selected, the list is empty.
        val disabledItems = newOrderService.getSelectedCarClass().value?.forbiddenOrderOptionsIds.orEmpty()
            .map { DisabledItem("\u041d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u0434\u043b\u044f \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u0442\u0430\u0440\u0438\u0444\u0430", it) } +
        newOrderService.getSelectedCarClass().value?.includedOrderOptionsIds.orEmpty()
            .map { DisabledItem("\u0423\u0436\u0435 \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u0432 \u0442\u0430\u0440\u0438\u0444", it) }
        Logger.log("Disabled options: $disabledItems")
        // The currently selected option ids are passed along with the groups and disabled items.
        setItems(groups, disabledItems, newOrderService.getOptions().value)
    }

    /** True while the new order is being sent. */
    val canCreateOrder: StateFlow<Boolean> get() = newOrderService.isOrderSending

    /** The new order's price. */
    val price: LiveData<Price?> = newOrderService.getCurrentOrder().map<Order, Price?> { it.price }.asLiveData()

    /** Fires once the order has been sent. */
    val dismissEvent: LiveData<Unit> = newOrderService.isOrderSending.drop(1).filter { !it }.map { }.asLiveData()

    /** The accept: the checked options go into the new order (completeSelection). */
    suspend fun completeSelectionContinuation() = finishSelection { completeSelection() }
}

/** The options screen's view model, under the name its older copy and the selection's completion use. */
typealias OptionsViewModel = DisabledOptionsList
