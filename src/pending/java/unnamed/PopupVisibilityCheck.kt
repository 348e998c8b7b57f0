/*
 * Returns true only once the popup layout has both parent coordinates and a content size.
 */
package unnamed

class PopupVisibilityCheck(
	private val popupLayout: PopupLayout
) : Function0<Boolean> {
	override fun invoke(): Boolean {
		with(popupLayout) {
			return parentLayoutCoordinates != null && popupContentSize != null
		}
	}
}
