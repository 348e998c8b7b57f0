/*
 * Delegates to the top-level parseDateTime with the same arguments and returns its nullable result
 * unchanged; the package qualifier keeps the call from resolving to this same member.
 */
package unnamed

import kotlinx.datetime.LocalDateTime

/** Parsing helpers under the name the ride records call them by. */
object Helpers {
    fun parseDateTime(text: String, pattern: String): LocalDateTime? = unnamed.parseDateTime(text, pattern)
}
