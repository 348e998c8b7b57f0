/*
 * Implementations take a handler for picked rows, where null clears it. They also apply text sizes
 * keyed by FontSize, show the profile actions and set the news and promotion counts.
 */
package unnamed

/** The main screen's side menu: its rows, badges and text sizes, and where a picked row goes. */
interface NavigationMenu {
    fun setItemClickListener(handler: MainMenuEventHandler?)

    fun applyTextSizes(sizes: Map<FontSize, Float>)

    fun showItems(items: List<ProfileAction>)

    fun setNewsCount(count: Int)

    fun setPromoActionsCount(count: Int)
}
