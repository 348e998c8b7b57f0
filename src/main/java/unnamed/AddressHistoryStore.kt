/*
 * One suspend call yields the account's history entries in the server's model;
 * AddressHistoryService converts them to points.
 */
package unnamed

import com.calrarex.webapi.address_history.AddressHistoryApiModel

/** Where the account's recent addresses come from (AddressHistoryCompanion, the firm's server). */
interface AddressHistoryStore {
    suspend fun getAddressHistory(): List<AddressHistoryApiModel>
}
