/*
 * Asks the promo repository to apply a friend promocode and returns its raw result.
 */
package unnamed

suspend fun WhoInvitedYouViewModel.setFriendPromocodeResultCoroutine(promocode: String): ApiResult<*> =
    promoRepository.applyFriendPromocode(promocode)
