package unnamed

/**
 * Dismisses the held dialog and always returns true.
 */
internal class DismissDialogAction(
    val dialog: AppDialog
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        dialog.dismiss()

        return true
    }
}
