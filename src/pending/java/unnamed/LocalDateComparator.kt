package unnamed

import kotlinx.datetime.LocalDate

/**
 * Orders pairs by their date, latest first.
 */
class LocalDateComparator<T> : Comparator<T> {

    /**
     * The arguments are swapped, so later dates sort first.
     */
    override fun compare(a: T, b: T): Int {
        val pair1 = b as Pair<LocalDate, *>
        val pair2 = a as Pair<LocalDate, *>
        return NavigationHelper.compareValues(pair1.first, pair2.first)
    }
}
