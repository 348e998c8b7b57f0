/*
 * A property reference for isCtrlPressed that reads the Ctrl state from a KeyEventWrapper's event.
 */
package unnamed

object CtrlPressedGetter : PropertyGetterBase(
    KeyEventMapper::class.java,
    "isCtrlPressed",
    "isCtrlPressed-ZmokQxo(Landroid/view/KeyEvent;)Z",
    1
) {
    public override fun get(receiver: Any?): Any? {
        return (receiver as KeyEventWrapper).event.isCtrlPressed
    }
}
