/*
 * Wraps the three bonus requests in ApiClient2.apiCall. The two reads return the data of the
 * reply, which may be null; the transfer ignores its reply.
 */
package unnamed

import com.calrarex.webapi.bonuses.internal.BonusHistoryApiModel
import com.calrarex.webapi.bonuses.internal.BonusesApiModel

/**
 * The bonus requests of the signed-in client. Their paths are not in the sources (api.md 3.7);
 * these follow the firm API's account/get|set naming and are what the stand-in server serves.
 */
internal object BonusesApi {
    /**
     * This is null when the reply carries no data; no parameters are sent.
     */
    suspend fun fetchBonuses(): BonusesApiModel? =
        ApiClient2.apiCall<BonusesApiModel>("account/get/bonuses", emptyMap()).data

    suspend fun fetchHistory(): BonusHistoryApiModel? =
        ApiClient2.apiCall<BonusHistoryApiModel>("account/get/bonus_history", emptyMap()).data

    /** Sends amount of the client's bonuses to the client with phone ("+digits"); costHash signs it. */
    suspend fun transferByPhone(phone: String, amount: Double, costHash: String) {
        // Only the call's effect matters here, because its reply is not read.
        ApiClient2.apiCall<String?>("account/set/bonus_transfer", mapOf("phone" to phone, "amount" to amount, "cost_hash" to costHash))
    }
}
