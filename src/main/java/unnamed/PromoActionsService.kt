/*
 * Contract for the promo actions: a state flow holds the current list, and a hook reacts to
 * connectivity changes. Per action, there are requests for the client's code, a code change and
 * the invited friends, each answered as an ApiResult. Errors split into a generic message and the
 * specific reasons a code change is refused.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.promoactions.PromoAction

/** The firm's promo actions, the client's promo code in each and the friends invited with it. */
interface PromoActionsService {
    val promoActions: StateFlow<List<PromoAction>>

    suspend fun onConnectionChanged(connected: Boolean)

    suspend fun fetchPromoCodeFor(action: PromoAction): ApiResult<String>

    suspend fun changePromoCodeFor(action: PromoAction, code: String): ApiResult<String>

    suspend fun fetchFriendsListInvitedWith(action: PromoAction): ApiResult<List<PromoActionFriend>>

    sealed class Error : ApiError {
        data class Message(val message: String) : Error()
    }

    sealed class ChangeCodeError : ApiError {
        object InvalidLength : ChangeCodeError()
        object InvalidCharacters : ChangeCodeError()
        object SameCode : ChangeCodeError()
        data class Failed(val message: String) : ChangeCodeError()
    }
}
