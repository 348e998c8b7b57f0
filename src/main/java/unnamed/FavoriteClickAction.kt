/*
 * Click callback that passes DriverListType.Favorite to the given handler.
 */
package unnamed

class FavoriteClickAction(private val onFavoriteClick: (DriverListType) -> Unit) :
    (() -> Unit) {
    override fun invoke() = onFavoriteClick(DriverListType.Favorite)
}
