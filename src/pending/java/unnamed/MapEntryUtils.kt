/*
 * Holds a null-default local and an id check on a registry that answers false when the registry or
 * its entry map is null.
 */
package unnamed

object MapEntryUtils {
    @JvmField
    val nullDefaultLocal = createLocal { null }

    @JvmStatic
    fun containsEntry(registry: EntryRegistry?, id: Long): Boolean = registry
        ?.entriesById()
        ?.containsKey(id)
        ?: false
}
