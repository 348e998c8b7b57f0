package unnamed

/**
 * Source for bonuses data.
 */
interface BonusesDataSource {
    /**
     * Tries to load and return all user`s bonuses info.
     */
    suspend fun fetchBonuses(): BonusAmounts

    /**
     * Loads and returns bonus operations history.
     */
    suspend fun fetchHistory(): List<BonusHistoryItem>
}
