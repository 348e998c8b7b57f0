/*
 * Screens collect the addresses and a loading flag as StateFlows, while delete and save return
 * Result, so a failure comes back as a value.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/** The signed-in user's favourite addresses, kept loaded for the screens that list and edit them. */
interface FavoriteAddressRepository {
    val addresses: StateFlow<List<FavoriteAddress>>
    val loading: StateFlow<Boolean>
    suspend fun delete(input: FavoriteAddress): Result<Boolean>
    suspend fun save(input: FavoriteAddress): Result<FavoriteAddress>
    suspend fun onVisibilityChanged(value: Boolean)
}
