package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import telsanix.client.domain.promoactions.PromoAction

class PromoActionsViewModel2(
    val service: PromoActionsService
) : ViewModel() {

    var promoActions: List<PromoAction> = emptyList()
    /**
     * No replay or buffer: events emitted while nothing collects are dropped, and emit suspends
     * until every collector takes the event.
     */
    val _events = MutableSharedFlow<PromoActionEvent>()
    val events = _events.asSharedFlow()

    init {
        Logger2.log("PromoDebug: PromoActionsViewModel initialized")
    }

    override fun onCleared() {
        Logger2.log("PromoDebug: PromoActionsViewModel cleared")
    }

    sealed class PromoActionEvent {
        class Selected(val action: PromoAction) : PromoActionEvent()
    }
}
