/*
 * Implements PromoRepository by calling promo and driver-invite client endpoints and turning each
 * outcome into an ApiResult instead of throwing. Server error text becomes an Error result,
 * response id 1 becomes Success(true) and any other id Success(false). Thrown exceptions are
 * caught and wrapped, and the promo code state flow is held here and handed out as is.
 */
package unnamed

import com.calrarex.webapi.main.exceptions.RequestException
import com.calrarex.webapi.api_models.PromoCodeApiModel as PromoApiDTO
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.BaseTelsaNixAuthorizedClient as TelsaNixAuthorizedClient

class PromoCodesServiceImpl : PromoRepository {
    /**
     * Starts as null; because the mutable flow itself is returned, callers can both read and set
     * the value.
     */
    private val promoCodeState = MutableStateFlow<PromoApiDTO?>(null)

    override suspend fun setNewSystemPromoCode(promoCode: String): ApiResult<Boolean> {
        return try {
            val error = PromoApiClient.setNewSystemPromoCode(promoCode)
            if (error == null) {
                ApiResult.Success(true)
            } else {
                ApiResult.Error(PromoActionsService.Error.Message(error))
            }
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
    }

    override fun getPromoCodeState(): MutableStateFlow<PromoApiDTO?> {
        return promoCodeState
    }

    override suspend fun setDriverCallSign(callSign: String): ApiResult<Boolean> {
        return try {
            val message = TelsaNixAuthorizedClient.setInvitedDriverBortId(callSign)
            // A non-null error message returns early with a BadRequest carrying the response id
            // and the text.
            message.errorMessage?.let {
                return ApiResult.Error(Constants.BadRequest(message.id, it))
            }
            when(message.id){
                1 -> ApiResult.Success(true)
                else -> ApiResult.Success(false)
            }
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
    }

    override suspend fun setFriendsPromoCode(promoCode: String): ApiResult<Boolean> {
        return try {
            val message = TelsaNixAuthorizedClient.setFriendPromocode(promoCode)
            message.errorMessage?.let { return ApiResult.Error(Constants.BadRequest(message.id, it)) }
            when (message.id) {
                1 -> ApiResult.Success(true)
                else -> ApiResult.Success(false)
            }
        } catch (e: Exception) {
            // A RequestException is reported as RequestFailed, while any other exception is passed
            // through as the error.
            when (e) {
                is RequestException -> ApiResult.Error(PromoRepository.Error.RequestFailed)
                else -> ApiResult.Error(e)
            }
        }
    }
}
