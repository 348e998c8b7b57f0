/*
 * Contract for submitting the promo codes and the inviter's call sign that a client enters. Each
 * submission answers with an ApiResult, and a mutable state flow exposes the current promo code
 * model to any caller, who can read it and also write to it.
 */
package unnamed

import com.calrarex.webapi.api_models.PromoCodeApiModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The promo codes the client enters: the firm's new-system code, a friend's code, the inviting driver. */
interface PromoRepository {
    /** The new-system promo code: true when the firm accepts it, else its message as Error.Message. */
    suspend fun setNewSystemPromoCode(promoCode: String): ApiResult<Boolean>

    fun getPromoCodeState(): MutableStateFlow<PromoCodeApiModel?>

    /** The call sign of the driver who invited the client: true when accepted (status 1). */
    suspend fun setDriverCallSign(callSign: String): ApiResult<Boolean>

    /** A friend's promo code: true when accepted (status 1); a refused request is Error.RequestFailed. */
    suspend fun setFriendsPromoCode(promoCode: String): ApiResult<Boolean>

    sealed class Error : ApiError {
        object RequestFailed : Error()
    }
}
