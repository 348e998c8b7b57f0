/*
 * Groups the items by key into a new map on each call, keeping each group's items in the order
 * they were met.
 */
package unnamed

class GroupedItemsSupplier(private val data: GroupedItems) : () -> Map<Any, Set<GroupItem>> {

    override fun invoke(): Map<Any, Set<GroupItem>> {
        val grouped = HashMap<Any, LinkedHashSet<GroupItem>>()
        for (i in 0 until data.items.size) {
            val entry = data.items[i]
            // Entries with an object key are grouped under the combined key
            val key = if (entry.objectKey != null) gc2(entry.key, entry.objectKey) else entry.key
            // LinkedHashSet keeps first-seen order and drops an entry equal to one already in the
            // group.
            val set = grouped.getOrPut(key) { LinkedHashSet() }
            set.add(entry)
        }
        return grouped
    }

}
