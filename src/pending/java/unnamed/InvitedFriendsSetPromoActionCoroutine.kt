package unnamed

import telsanix.client.domain.promoactions.PromoAction

suspend fun InvitedFriendsViewModel.setPromoAction(promoAction: PromoAction) {
    val friends = withContext(Dispatchers.IO) {
        // Either request yielding null data ends the call early, leaving the current state
        // untouched.
        promoActionsService.getFriends(promoAction).data
    } ?: return
    val promoCode = withContext(Dispatchers.IO) {
        promoActionsService.getPromoCode(promoAction).data
    } ?: return

    val firm = accountRepository.accountStateFlow().value?.firm
    // A missing account or firm gives an empty firm name rather than skipping the update.
    val firmName = firm?.name.orEmpty()
    state.value =
        InvitedFriendsViewModel.State(
            promoCode = promoCode,
            firmName = firmName,
            friends = friends,
        )
}
