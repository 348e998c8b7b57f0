/*
 * Builds a range from the scope's digit count, or null when that count is unknown.
 */
package unnamed

val SelectionRangeMapper: SelectionRangeScope.() -> SelectionRange? = {
    val digitsBeforeFraction = integerDigitsBeforeFractionOrNull
    if (digitsBeforeFraction == null) {
        null
    } else {
        // Example: selection end 7 and 3 digits give start 4, end 0.
        SelectionRange(start = selection.end - digitsBeforeFraction, end = 0)
    }
}
