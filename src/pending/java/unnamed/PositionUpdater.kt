/*
 * Layout callback that stores the node's position in root coordinates into positionState.
 */
package unnamed

class PositionUpdater(private val positionState: MutableState<Offset>) : Function1<LayoutCoordinates, Unit> {
	override fun invoke(coordinates: LayoutCoordinates) {
		positionState.value = coordinates.positionInRoot()
	}
}
