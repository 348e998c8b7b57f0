package unnamed

/**
 * Source for bonuses data.
 */
interface BonusesDataSource {
    /**
     * Tries to load and return all user`s bonuses info.
     */
    suspend fun fetchBonuses(): BonusesInfo

    /**
     * Loads and returns bonus operations history using specified [request].
     */
    fun fetchHistory(request: HistoryRequest): Any
}
