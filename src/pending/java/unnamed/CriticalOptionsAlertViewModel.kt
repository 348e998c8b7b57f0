/*
 * Backs a selection list limited to critical options. On creation it builds the items from the
 * options service and disables options that the selected car class lists as unavailable or
 * included, each with a fixed reason string. It also preselects the critical options already
 * chosen for the order and starts collecting option prices in viewModelScope. Each toggle updates
 * the local selection first and then forwards the change to the order service in a coroutine.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.options.Option
import telsanix.client.domain.price_calculation.Price

class CriticalOptionsAlertViewModel(
    val newOrderService: NewOrderService,
    optionsService: OptionsService,
    val settingsService: SettingsService
) : SelectionViewModel<Option>() {
    /**
     * Taken directly from the order service's critical-options state.
     */
    val criticalOptionsFlow: StateFlow<Boolean> = newOrderService.criticalOptionsState()
    /**
     * Starts as Price.Empty, and priceFlow is its read-only view.
     */
    val priceState: MutableStateFlow<Price> = MutableStateFlow(Price.Empty)
    val priceFlow: StateFlow<Price> = priceState.asStateFlow()

    init {
        // Reads the current snapshot of options once, so later changes to that flow do not rebuild
        // the list.
        val available = optionsService.options().value
            .filter { option: Option -> option.isCritical }
        val list1 = available
            .map { option: Option ->
                SelectionViewModel.ItemData(
                    option,
                    option.linkedIds.mapNotNull { index: Int -> available.firstOrNull { it.id == index } }
                )
            }
        // A null selected car class gives an empty list, so nothing is disabled for that reason.
        val unavailable = (newOrderService.getSelectedCarClass().value?.unavailableOptions ?: emptyList())
            .map { option: Option ->
                SelectionViewModel.DisabledValue(
                    "\u041d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u0434\u043b\u044f \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u0442\u0430\u0440\u0438\u0444\u0430",
                    option
                )
            }
        val included = (newOrderService.getSelectedCarClass().value?.includedOptions ?: emptyList())
            .map { option: Option ->
                SelectionViewModel.DisabledValue(
                    "\u0423\u0436\u0435 \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u0432 \u0442\u0430\u0440\u0438\u0444",
                    option
                )
            }
        // Unavailable entries come before included ones, and an option listed in both gets two
        // entries.
        val lockReasons = listOf(unavailable, included).flatten()
        setItems(list1, lockReasons, newOrderService.selectedOptions().value.filter { it.isCritical })
        newOrderService.optionPrices()
            .onEach(OptionPricesAction(this, null))
            .launchIn(viewModelScope)
    }

    override fun setValue(index: Int, checked: Boolean) {
        // The base class records the check before the order service is updated asynchronously, so
        // the two can briefly differ.
        super.setValue(index, checked)
        viewModelScope.launch {
            newOrderService.setOptionChecked(
                viewItems[index].value.id,
                checked
            )
        }
    }
}
