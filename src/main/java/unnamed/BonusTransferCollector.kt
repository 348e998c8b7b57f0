/*
 * Forwards bonus transfer events from a flow to callbacks: a Success passes its message to
 * onShowAlert, and an Error passes its message to onDismiss.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class BonusTransferCollector(
    private val onShowAlert: (String) -> Unit,
    private val onDismiss: (String?) -> Unit
) : FlowCollector<BonusesService.BonusTransferEvent> {
    override suspend fun emit(value: BonusesService.BonusTransferEvent) {
        when (value) {
            is BonusesService.BonusTransferEvent.Success -> onShowAlert(value.message)
            is BonusesService.BonusTransferEvent.Error -> onDismiss(value.message)
        }
    }
}
