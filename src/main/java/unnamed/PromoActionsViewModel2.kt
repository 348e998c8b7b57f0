/*
 * Turns taps on the promo-action list into one-shot events that the UI collects from events. The
 * list comes from whoever sets promoActions; a tap is looked up by index in it.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.promoactions.PromoAction

class PromoActionsViewModel(
    val service: PromoActionsService
) : ViewModel() {

    var promoActions: List<PromoAction> = emptyList()
    /**
     * Created with no replay or buffer, so each emit waits for current collectors, and an event
     * emitted while nobody collects is lost.
     */
    val _events = MutableSharedFlow<PromoActionEvent>()
    val events = _events.asSharedFlow()

    init {
        Logger2.log("PromoDebug: PromoActionsViewModel initialized")
    }

    /** The tapped row's action opens its promo code. */
    fun onActionClick(index: Int) {
        // An index outside the current list gives null and the tap is ignored, e.g. index 3 on a
        // two-item list.
        val action = promoActions.getOrNull(index) ?: return
        viewModelScope.launch { _events.emit(PromoActionEvent.Selected(action)) }
    }

    fun onWhoInvitedYouClick() {
        viewModelScope.launch { _events.emit(PromoActionEvent.WhoInvitedYou) }
    }

    override fun onCleared() {
        Logger2.log("PromoDebug: PromoActionsViewModel cleared")
    }

    sealed class PromoActionEvent {
        class Selected(val action: PromoAction) : PromoActionEvent()
        object WhoInvitedYou : PromoActionEvent()
    }
}
