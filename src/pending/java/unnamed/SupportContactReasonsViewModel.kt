/*
 * Builds a HelpListInteractor for the given category and, on back, emits Back only when no item
 * was selected.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SupportContactReasonsViewModel(
    helpService: HelpService,
    accountService: AccountService,
    firmsService: FirmsService,
    recipient: HelpCategory,
) :
    BaseViewModel<HelpListInteractor>(HelpListInteractor(helpService, accountService, firmsService)) {
    sealed class Target {
        object Back : Target()
    }

    val backEvents = MutableSharedFlow<Target>()

    init {
        // The recipient is assigned before onAttach, so onAttach runs with it already set.
        interactor.directorRole = recipient
        interactor.onAttach()
    }

    fun onBack() {
        // the selection is read before the interactor handles the back press
        val emitProceedBack = (interactor.selectedItem == null).also {
            interactor.call { handleBack() }
        }
        if (emitProceedBack) {
            // The flow has no replay or buffer, so a Back event is dropped when nothing is
            // collecting.
            scope.launch { backEvents.emit(Target.Back) }
        }
    }
}
