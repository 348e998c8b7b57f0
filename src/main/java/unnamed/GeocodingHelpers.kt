/*
 * Text cleanup that lets geocoder names and house numbers be compared, an exact zero test for
 * missing coordinates, and a wrapper that turns a source's failure into an ApiResult.
 */
package unnamed

import kotlinx.coroutines.CancellationException

/*
 * Small helpers the address sources call: names and house numbers as the geocoders give them, made
 * comparable, and a source's failure caught into its result.
 */

/** Spaces trimmed and runs of spaces made one, e.g. " Saint  Petersburg " -> "Saint Petersburg". */
fun String.normalize(): String = trim().replace(Regex("\\s+"), " ")

/** A house number without a leading "д." or "дом" and without spaces, e.g. "д. 12 к1" -> "12к1". */
fun normalizeHouse(house: String): String =
    house.trim().replace(Regex("^(дом|д\\.)\\s*", RegexOption.IGNORE_CASE), "").replace(" ", "")

/** True for 0.0 (a geocoder's "no coordinate"). */
fun Double.isZero(): Boolean = this == 0.0

/** The block's value, or its exception as a failed result; cancellation is passed on. */
suspend fun <T> suspendCatching(block: suspend () -> T): ApiResult<T> =
    try {
        ApiResult(block())
    } catch (e: CancellationException) {
        // Rethrown so a cancelled caller stops, instead of reading the cancellation as a failed
        // lookup.
        throw e
    } catch (e: Exception) {
        // Only Exception is caught; an Error such as OutOfMemoryError still propagates.
        e.toFailure()
    }
