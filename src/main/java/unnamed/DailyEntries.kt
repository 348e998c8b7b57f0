/*
 * Groups a list of amount-and-comment entries under one calendar date.
 */
package unnamed

import kotlinx.datetime.LocalDate

class DailyEntries(val date: LocalDate, val comments: List<CommentEntry>) {
    class CommentEntry(val amount: Double, val comment: String) {

    }
}
