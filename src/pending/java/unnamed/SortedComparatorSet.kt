/*
 * A TreeSet ordered by an ItemComparator, cast to a comparator of E.
 */
package unnamed

import java.util.TreeSet

@Suppress("UNCHECKED_CAST")
class SortedComparatorSet<E>(comparator: ItemComparator) : TreeSet<E>(comparator as Comparator<in E>) {
    override val size: Int
        public get() = super.size
}
