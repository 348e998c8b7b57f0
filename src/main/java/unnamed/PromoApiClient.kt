/*
 * Exposes suspending promo calls through a companion object. Each call delegates to
 * PromoInfoClient, imported as PromoInfoService, and returns the response's data field.
 */
package unnamed

import com.calrarex.webapi.api_models.PromoActionApiModel
import com.calrarex.webapi.api_models.PromoCodeApiModel
import com.calrarex.webapi.api_models.PromoInvitedFriendApiModel
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import unnamed.PromoInfoClient as PromoInfoService

interface PromoApiClient {
    companion object {
        suspend fun fetchPromoCode(userId: Int): PromoCodeApiModel {
            return PromoInfoService.fetchPromocode(userId).data
        }

        // A `true` answer yields null, any other answer its string content
        suspend fun setNewSystemPromoCode(promoCode: String): String? {
            // jsonPrimitive throws if the data is not a JSON primitive. booleanOrNull is null for
            // non-boolean content, so only a literal true maps to null.
            val result = PromoInfoService.setNewSystemPromoCode(promoCode).data.jsonPrimitive

            return if (result.booleanOrNull == true)
                null
            else
                result.content
        }

        suspend fun updatePromoCode(userId: String, promoCode: String): Boolean {
            return PromoInfoService.updatePromocode(userId, promoCode).data
        }

        suspend fun fetchPromoActions(): List<PromoActionApiModel> {
            return PromoInfoService.fetchPromoActions().data
        }

        suspend fun fetchInvitedFriendsList(promoCode: String): List<PromoInvitedFriendApiModel> {
            return PromoInfoService.fetchFriendsList(promoCode).data
        }
    }
}
