package unnamed

import com.calrarex.webapi.main.exceptions.RequestException
import kotlinx.coroutines.flow.MutableStateFlow

class PromoCodesServiceImpl : PromoRepository {
    private val promoCodeState = MutableStateFlow<PromoApiDTO?>(null)

    /**
     * A null error from the client means success. A returned message becomes Error.Message, and
     * any thrown exception is wrapped as ApiResult.Error.
     */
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

    /**
     * Returns the mutable flow itself, so callers can both read and write the promo state.
     */
    override fun getPromoCodeState(): MutableStateFlow<PromoApiDTO?> {
        return promoCodeState
    }

    override suspend fun setDriverCallSign(callSign: String): ApiResult<Boolean> {
        return try {
            val message = TelsaNixAuthorizedClient.setDriverCallSign(callSign)
            // A non-null error wins over the status and returns early, carrying both the status
            // and the message.
            message.error?.let {
                return ApiResult.Error(Constants.BadRequest(message.status, it))
            }
            // Status 1 means accepted. Any other status is Success(false), not an error.
            when(message.status){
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
            message.error?.let { return ApiResult.Error(Constants.BadRequest(message.status, it)) }
            when (message.status) {
                1 -> ApiResult.Success(true)
                else -> ApiResult.Success(false)
            }
        } catch (e: Exception) {
            // RequestException maps to RequestFailed here, while other exceptions pass through
            // unchanged.
            when (e) {
                is RequestException -> ApiResult.Error(PromoRepository.Error.RequestFailed)
                else -> ApiResult.Error(e)
            }
        }
    }
}
