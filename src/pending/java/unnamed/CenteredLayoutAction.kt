/*
 * Places the item at negative offsets on each axis: half of offset plus half the difference
 * between its size and measured size.
 */
package unnamed

class CenteredLayoutAction(
    val offset: Int,
    val placeable: PlaceableItem
) : Function1<PlaceableItem.Scope, Unit> {
    override fun invoke(scope: PlaceableItem.Scope) {
        val offsetX = -offset / 2 - (placeable.width - placeable.measuredWidth()) / 2
        val offsetY = -offset / 2 - (placeable.height - placeable.measuredHeight()) / 2
        PlaceableItem.Scope.place(scope, placeable, offsetX, offsetY, null, 12)
    }
}
