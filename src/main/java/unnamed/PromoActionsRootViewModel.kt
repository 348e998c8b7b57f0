/*
 * Publishes promo actions to subscribers as a shared flow of Success states, started from the
 * constructor through whenSubscribed on that flow.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PromoActionsRootViewModel(private val service: PromoActionsService): ViewModel() {

    private val actionsState = MutableSharedFlow<PromoActionsState>()
    val publicState = actionsState.asSharedFlow()

    private var loadJob: Job? = null

    init {
        loadJob = viewModelScope.launch {
            whenSubscribed(actionsState) {
                service.promoActions
                    .onEach {
                        actionsState.emit(PromoActionsState.Success(it))
                    }
                    .launchIn(viewModelScope)
                // The forwarding collection was launched in viewModelScope, not inside loadJob, so
                // cancelling loadJob leaves it running until the view model is cleared.
                loadJob?.cancel()
            }
        }
    }
}
