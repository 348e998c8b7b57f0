/*
 * Help entry tagged with a category; entries form a tree because parentId refers to another
 * entry's id, and it is null for top-level entries.
 */
package unnamed

data class HelpItem(
    val id: Int,
    val title: String,
    val description: String?,
    val category: HelpCategory,
    val parentId: Int?
) {
    enum class HelpCategory {
        DIRECTOR,
        DEVELOPERS,
        BOTH
    }

    // Метод для получения дочерних пунктов
    fun childrenOf(items: List<HelpItem>): List<HelpItem> {
        // Linear scan over the list; returns an empty list when no entry names this id as its
        // parent.
        return items.filter { it.parentId == id }
    }
}
