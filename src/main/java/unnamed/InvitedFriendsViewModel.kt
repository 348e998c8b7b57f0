/*
 * Holds the invited-friends screen's state as one StateFlow, empty at first, and fills it from a
 * promotion on request.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.promoactions.PromoAction
import unnamed.setPromoAction as loadPromoAction

/** The invited friends screen's model: the client's code in a promotion, the firm's name and the friends who entered the code. */
class InvitedFriendsViewModel(
    val promoActionsService: PromoActionsService,
    val accountRepository: AccountService,
) : ViewModel() {
    class State(val promoCode: String, val firmName: String, val friends: List<PromoActionFriend>)

    val state = MutableStateFlow(State(promoCode = "", firmName = "", friends = emptyList()))

    /** Loads promoAction's code and friends into state. */
    fun setPromoAction(promoAction: PromoAction) {
        /**
         * The loader is imported under another name so this call does not resolve to this member;
         * it runs in viewModelScope and stops when the model is cleared.
         */
        viewModelScope.launch { loadPromoAction(promoAction) }
    }
}
