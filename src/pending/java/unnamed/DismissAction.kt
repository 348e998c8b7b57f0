/*
 * Each call passes the owner's state flow, its selection key and FirmSelection.Unavailable to
 * navigationArgAttrs.
 */
package unnamed

class DismissAction(private val owner: ServiceChooseViewModel) : () -> Unit {
    override fun invoke() {
        AppUtils.navigationArgAttrs(
            owner.stateFlow,
            owner.selectionKey,
            ServiceChooseViewModel.FirmSelection.Unavailable
        )
    }
}
