/*
 * Size callback that stores the new size on the popup, then repositions it.
 */
package unnamed

class PopupSizeUpdater(val popup: PopupHost) : (PackedSize) -> Unit {
    override fun invoke(size: PackedSize) {
        popup.setPopupContentSize_fhxjrPA(size)
        popup.updatePosition()
    }
}
