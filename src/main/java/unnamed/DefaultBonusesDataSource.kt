/*
 * Fetches the bonus balance and history from BonusesApi. It turns the text amounts into numbers
 * and the history into days, which keep the order they first appear in.
 */
package unnamed

/**
 * BonusesDataSource over the firm server (BonusesApi). Amounts arrive as text: bonuses is the
 * balance, max_bonus_amount what may pay for an order, bonus_might what is held back.
 */
class DefaultBonusesDataSource : BonusesDataSource {
    override suspend fun fetchBonuses(): BonusAmounts {
        // No answer gives all-zero amounts. A missing or unreadable field becomes 0.0, except the
        // step, which falls back to 1.0: "12.5" gives 12.5 and "abc" gives 0.0.
        val model = BonusesApi.fetchBonuses() ?: return BonusAmounts.ZERO
        return BonusAmounts(
            model.bonuses?.toDoubleOrNull() ?: 0.0,
            model.maxBonusAmount?.toDoubleOrNull() ?: 0.0,
            model.bonusMight?.toDoubleOrNull() ?: 0.0,
            model.bonusStep?.toDoubleOrNull() ?: 1.0
        )
    }

    /** Operations grouped by day, in the server's order; entries without a date are left out. */
    override suspend fun fetchHistory(): List<BonusHistoryItem> =
        BonusesApi.fetchHistory()?.bonuses.orEmpty()
            .mapNotNull { item -> item.dt?.let { parseDateTime(it, "yyyy-MM-dd HH:mm:ss") }?.let { it.date to item } }
            .groupBy({ it.first }, { BonusHistoryItem.Operation(it.second.dvig ?: 0.0, it.second.com.orEmpty()) })
            .map { (date, operations) -> BonusHistoryItem(date, operations) }
}
