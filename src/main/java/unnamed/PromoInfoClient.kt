/*
 * Wraps the account promo endpoints. Each function calls ApiClient2.apiCall with an endpoint path
 * and a parameter map, and passes the expected response model as the type argument. Only
 * setNewSystemPromoCode adds handling of its own: it logs a failure, then rethrows it.
 */
package unnamed

import com.calrarex.webapi.api_models.PromoActionApiModel
import com.calrarex.webapi.api_models.PromoCodeApiModel
import com.calrarex.webapi.api_models.PromoInvitedFriendApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import kotlinx.serialization.json.JsonElement

object PromoInfoClient {
    suspend fun fetchFriendsList(promocode: String) = ApiClient2.apiCall<List<PromoInvitedFriendApiModel>>(
        "account/get/promo_actions_friend_list",
        mapOf(
            "promocode" to promocode
        )
    )

    /**
     * Sends an empty parameter map, so the request carries no arguments.
     */
    suspend fun fetchPromoActions() =
        ApiClient2.apiCall<List<PromoActionApiModel>>("account/get/promo_actions", emptyMap())

    suspend fun fetchPromocode(actionId: Int) = ApiClient2.apiCall<PromoCodeApiModel>(
        "account/get/promocode",
        mapOf(
            "action_id" to actionId
        )
    )

    /**
     * runCatching logs any exception through Logger2, and getOrThrow then rethrows that same
     * exception, so callers still see the failure. Its return type is declared explicitly, unlike
     * the other functions here.
     */
    suspend fun setNewSystemPromoCode(pcode: String): TelsaNixJson<JsonElement> =
        runCatching {
            ApiClient2.apiCall<JsonElement>(
                "account/set/pcode",
                mapOf(
                    "pcode" to pcode
                )
            )
        }.onFailure { Logger2.error("Exception on set new system promocode: $it") }.getOrThrow()

    /**
     * Sends the old and the new code together under separate keys, and decodes the response as a
     * Boolean.
     */
    suspend fun updatePromocode(promocodeOld: String, promocodeNew: String) =
        ApiClient2.apiCall<Boolean>(
            "account/edit/promocode",
            mapOf(
                "promocode_old" to promocodeOld,
                "promocode_new" to promocodeNew
            )
        )
}
