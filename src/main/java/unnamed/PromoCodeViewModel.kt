/*
 * Holds one promo action's code state. On creation it launches ReloadPromoCodeJob with this model
 * on viewModelScope, so the load is cancelled when the model is cleared.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import telsanix.client.domain.promoactions.PromoAction

/** The promo code screen's model: the client's code in promoAction (null until loaded) and the firm's name for the invitation. */
class PromoCodeViewModel(
    val repository: PromoActionsService,
    private val accountService: AccountService,
    val promoAction: PromoAction,
) : ViewModel() {
    val promoCode = MutableStateFlow<String?>(null)

    /**
     * Read from the current account on each access; it is empty when there is no account or no
     * firm.
     */
    val firmName: String get() = accountService.accountState.value?.firm?.name.orEmpty()

    init {
        viewModelScope.launch { ReloadPromoCodeJob(this@PromoCodeViewModel).reload() }
    }
}
