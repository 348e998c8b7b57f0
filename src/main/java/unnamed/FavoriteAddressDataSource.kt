/*
 * Suspending calls that list, remove and save favourite addresses; save answers with a
 * FavoriteAddress and remove with a Boolean.
 */
package unnamed

/** Where favourite addresses are read and written (the firm server's map/… favorite_address calls). */
interface FavoriteAddressDataSource {
    suspend fun fetchAll(): List<FavoriteAddress>
    suspend fun remove(address: FavoriteAddress): Boolean
    suspend fun save(address: FavoriteAddress): FavoriteAddress
}
