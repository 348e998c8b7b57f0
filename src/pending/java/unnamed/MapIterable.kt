package unnamed

import java.util.ConcurrentModificationException

class MapIterable(
    private val map: GroupRangeIterator,
    private val index: Int
) : Iterable<Any>, SlotGroup {
    override fun iterator(): Iterator<Any> {
        val table = map.table
        // The table must not have changed since the parent iterator was created.
        if (table.version != map.expectedVersion) {
            throw ConcurrentModificationException()
        }
        // Iterates the children of the group: from just after index to index plus that group's
        // size.
        return GroupRangeIterator(index + 1, GroupSizes.sizeAt(table.groups, index) + index, table)
    }
}
