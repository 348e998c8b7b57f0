/*
 * Orders list entries by their nested sortOrder, reached through nullable links, leaving null
 * handling to NavigationHelper.compareNullable.
 */
package unnamed

import java.util.Comparator

class NullableIntComparator<T> : Comparator<ListEntry> {
    override fun compare(a: ListEntry, b: ListEntry): Int {
        return NavigationHelper.compareNullable(a.info?.details?.sortOrder, b.info?.details?.sortOrder)
    }
}
