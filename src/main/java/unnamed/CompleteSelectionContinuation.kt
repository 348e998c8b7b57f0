/*
 * Sends the values of the selected option results to the order service, dropping nulls.
 */
package unnamed

import telsanix.client.domain.options.Option

suspend fun OptionsViewModel.completeSelection() {
    this.newOrderService.setOptions(this.optionResults.mapNotNull { if (it.selected) it.value as Option? else null })
}
