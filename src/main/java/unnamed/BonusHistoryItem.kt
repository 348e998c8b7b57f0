/*
 * Groups bonus operations under their day, each with a signed amount and its text.
 */
package unnamed

import kotlinx.datetime.LocalDate

/** One day of the bonus history and its operations (amount: + credited, - spent or sent). */
data class BonusHistoryItem(val date: LocalDate, val operations: List<Operation>) {
    data class Operation(val amount: Double, val description: String)
}
