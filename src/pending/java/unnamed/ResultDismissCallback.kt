/*
 * On a successful result, invokes the owner's negativeText callback if set; otherwise does
 * nothing.
 */
package unnamed

class ResultDismissCallback(
    val owner: DialogSetup.Actions.Callbacks
) : Function1<ActionResult, Unit> {
    override fun invoke(result: ActionResult) {
        if (result.isSuccessful()) {
            owner.negativeText?.invoke()
        }
    }
}
