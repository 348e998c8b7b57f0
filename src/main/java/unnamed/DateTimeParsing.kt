/*
 * Converts between the server's date texts and kotlinx LocalDateTime through java.time patterns.
 */
package unnamed

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toKotlinLocalDateTime
import java.time.format.DateTimeFormatter

/** The server's date text in pattern (java.time letters), e.g. "5.3.24 14:07" with "d.M.yy HH:mm"; null when it does not match. */
fun parseDateTime(text: String, pattern: String): LocalDateTime? = try {
    // Any failure gives null, whether the text does not fit or the pattern is bad. A pattern
    // without time fields fails too, because a LocalDateTime needs both a date and a time.
    java.time.LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern)).toKotlinLocalDateTime()
} catch (e: Exception) {
    null
}

/** The same date format under the name the promotions list calls it by. */
fun LocalDateTime.formatDate(pattern: String): String = format(pattern)

/** The date in pattern (java.time letters), month names in the interface language, e.g. "05 марта, 14:07". */
fun LocalDateTime.format(pattern: String): String =
    toJavaLocalDateTime().format(
        DateTimeFormatter.ofPattern(pattern, java.util.Locale(Localization.currentLanguage ?: Localization.DEFAULT_LANGUAGE))
    )
