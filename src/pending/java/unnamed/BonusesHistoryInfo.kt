/*
 * Holds a bonus balance and lists of bonus items grouped by date.
 */
package unnamed

import kotlinx.datetime.LocalDate

internal data class BonusesHistoryInfo(
    val balance: Double,
    val items: List<Pair<LocalDate, List<BonusItem>>>
)
