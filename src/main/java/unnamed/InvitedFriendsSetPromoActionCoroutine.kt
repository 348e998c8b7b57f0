/*
 * Fetches the friends invited with a promo action and its promo code on the IO dispatcher, then
 * replaces the view model's state with both plus the account's firm name.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import telsanix.client.domain.promoactions.PromoAction

suspend fun InvitedFriendsViewModel.setPromoAction(promoAction: PromoAction) {
    // A null data result from either fetch returns early, so the state keeps its previous value.
    val friends = withContext(Dispatchers.IO) {
        promoActionsService.fetchFriendsListInvitedWith(promoAction).data
    } ?: return
    val promoCode = withContext(Dispatchers.IO) {
        promoActionsService.fetchPromoCodeFor(promoAction).data
    } ?: return

    val firm = accountRepository.accountState.value?.firm
    // Falls back to an empty name when there is no account state or firm.
    val firmName = firm?.name.orEmpty()
    state.value =
        InvitedFriendsViewModel.State(
            promoCode = promoCode,
            firmName = firmName,
            friends = friends,
        )
}
