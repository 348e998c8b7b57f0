package unnamed

import telsanix.client.domain.options.Option

class DisabledOptionsList(
    private val newOrderService: NewOrderService,
    optionsService: OptionsService,
    private val settingsService: SettingsService
    ) : OptionsListBase<Option>() {

    init {
        val options = optionsService.options.value
        // Each option is grouped with its related options. Related ids that match no option are
        // dropped.
        val groups = options.map { option ->
            Group(
                option,
                option.relatedIds
                    .mapNotNull { id -> options.firstOrNull { it.id == id } }
            )
        }
        // Options that the selected car class forbids and options it already includes are both
        // disabled, each with its own message. With no car class selected, the list is empty.
        val disabledItems = newOrderService.selectedCarClass.value?.forbiddenOptions.orEmpty()
            .map { DisabledItem("\u041d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u0434\u043b\u044f \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u0442\u0430\u0440\u0438\u0444\u0430", it) } +
        newOrderService.selectedCarClass.value?.includedOptions.orEmpty()
            .map { DisabledItem("\u0423\u0436\u0435 \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u043e \u0432 \u0442\u0430\u0440\u0438\u0444", it) }
        Logger.log("Disabled options: $disabledItems")
        // The currently selected option ids are passed along with the groups and disabled items.
        setItems(groups, disabledItems, newOrderService.selectedOptionIds.value)
    }
}
