/*
 * Wraps a LocaleItem list as a read-only Collection, sending each query to that list. The factory
 * builds one from the platform helper's text providers.
 */
package unnamed

typealias LocaleCollection = Collection<LocaleItem>

data class LocaleList(val localeList: List<LocaleItem>) : LocaleCollection {
    // Size is read once at construction, while the other members query the list on every call.
    override val size = localeList.size

    override fun isEmpty(): Boolean = localeList.isEmpty()

    override fun iterator(): Iterator<LocaleItem> = localeList.iterator()

    override fun containsAll(elements: Collection<LocaleItem>): Boolean = localeList.containsAll(elements)

    override fun contains(element: LocaleItem): Boolean = localeList.contains(element)

    companion object LocaleListFactory {
        fun create(): LocaleList {
            // Wraps each text provider in one LocaleItem, keeping provider order.
            return LocaleList(PlatformHelperHolder.helper.getTextProviders().map { LocaleItem(it) })
        }
    }
}
