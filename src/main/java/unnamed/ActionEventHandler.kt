/*
 * Routes a support item to its handler: the developers item runs onFirstAction, the director item
 * runs onSecondAction, and the dispatcher item launches callToDispatcher in the view model's
 * scope. Any other item is ignored.
 */
package unnamed

import kotlinx.coroutines.launch

class ActionEventHandler(
    val onFirstAction:()->Unit,
    val onSecondAction:()->Unit,
    val viewModel: SupportViewModel
) : Function1<SupportViewModel.SupportState.SupportItem, Unit> {
    override fun invoke(element: SupportViewModel.SupportState.SupportItem) {
        if (element is SupportViewModel.SupportState.SupportItem.WriteToDevelopersItem) {
            onFirstAction()
        } else if (element is SupportViewModel.SupportState.SupportItem.WriteToDirectorItem) {
            onSecondAction()
        } else if (element is SupportViewModel.SupportState.SupportItem.CallToDispatcherItem) {
            viewModel.scope.launch { viewModel.callToDispatcher() }
        }
    }
}
