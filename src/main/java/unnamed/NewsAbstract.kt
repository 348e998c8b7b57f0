/*
 * Holds a news item's summary for listing, with a nullable timestamp, a read flag and default
 * constants.
 */
package unnamed

import kotlinx.datetime.LocalDateTime

data class NewsAbstract(
    val id: Int,
    val title: String,
    val shortDescription: String,
    val dateTime: LocalDateTime?,
    val isRead: Boolean
) {
    companion object {
        private val DEFAULT_DATE = LocalDateTime(2022, 8, 8, 8, 8, 8, 64)
        val DEFAULT_ID = 0
    }
}
