/*
 * Watches the view model's alert actions and runs the dismiss callback for each Dismissed action,
 * ignoring all others. Each start call launches a separate collector in the given scope, so two
 * calls run onDismiss twice per dismissal.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class IncreasedCostAlertEffect(
    private val viewModel: IncreasedCostAlertViewModel,
    private val onDismiss: suspend () -> Unit,
) {
    fun start(scope: CoroutineScope) {
        viewModel.alerts
            .onEach(IncreasedCostAlertDismissEffect(onDismiss)::handle)
            .launchIn(scope)
    }

    private class IncreasedCostAlertDismissEffect(
        private val onDismiss: suspend () -> Unit,
    ) {
        suspend fun handle(action: IncreasedCostAlertViewModel.AlertAction) {
            if (action == IncreasedCostAlertViewModel.AlertAction.Dismissed) {
                onDismiss()
            }
        }
    }
}
