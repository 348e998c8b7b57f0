/*
 * Clips annotated ranges to a window from start to end and shifts them so the window begins at
 * zero; overlaps decides which ranges are kept.
 */
package unnamed

import kotlin.math.max
import kotlin.math.min

object Ranges {

    val EMPTY = AnnotatedText(text = "")

    fun <T> intersect(
        start: Int,
        end: Int,
        ranges: List<AnnotatedText.TextRange<T>>,
    ): ArrayList<AnnotatedText.TextRange<T>> {
        require(value = start <= end) { "start ($start) should be less than or equal to end ($end)" }

        // Ranges that only touch the window are dropped. With window 5..10, overlaps is false for
        // 10..12 and for an empty range at 10, but true for an empty range at 7.
        val filteredRanges = ranges
            .filterTo(ArrayList(ranges.size)) { range ->
                overlaps(start, end, range.start, range.end)
            }
        // Example: window 5..10 and range 3..7 give 0..2, from max(5, 3) - 5 and min(10, 7) - 5.
        return filteredRanges.mapTo(ArrayList(filteredRanges.size)) { range ->
            AnnotatedText.TextRange(
                item = range.item,
                start = max(start, range.start) - start,
                end = min(end, range.end) - start,
                tag = range.tag,
            )
        }
    }

    // True when the ranges intersect or one contains the other, empty ranges included
    fun overlaps(start: Int, end: Int, rangeStart: Int, rangeEnd: Int) = !(
            max(start, rangeStart) >= min(end, rangeEnd) &&
                    (start > rangeStart || rangeEnd > end || end == rangeEnd && (rangeStart == rangeEnd) != (start == end))
                    &&
                    (rangeStart > start || end > rangeEnd || rangeEnd == end && (start == end) != (rangeStart == rangeEnd)))
}
