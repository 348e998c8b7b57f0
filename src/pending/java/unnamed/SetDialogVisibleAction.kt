/*
 * Callback that marks the dialog state visible and always returns true.
 */
package unnamed

internal class SetDialogVisibleAction(val dialogState: DialogState) : Function0<Boolean> {
    override fun invoke(): Boolean
    {
        dialogState.visible = true
        return true
    }
}
