/*
 * Binding property for dialog fragments whose two overrides pick a lifecycle owner and report
 * whether the required view or dialog is present.
 */
package unnamed

import by.kirich1409.viewbindingdelegate.LifecycleViewBindingProperty

internal class FragmentViewBinding<F : BaseDialogFragment, T : ViewBinding>(
    viewBinder: (F) -> T,
    private val requireViewAttached: Boolean
) : LifecycleViewBindingProperty<F, T>(viewBinder) {

    /**
     * A present view means the view lifecycle owner is used; otherwise the fragment itself is.
     */
    override fun c(thisRef: F): LifecycleOwner {
        return if (thisRef.view != null) {
            try {
                thisRef.viewLifecycleOwner
            } catch (error: IllegalStateException) {
                throw IllegalStateException(
                    "Fragment doesn't have view associated with it or the view has been destroyed".toString()
                )
            }
        } else thisRef
    }

    override fun e(thisRef: F): Boolean {
        return if (requireViewAttached) {
            // Dialog-showing fragments need a dialog, others need a view.
            if (thisRef.showsDialog) thisRef.dialog != null else thisRef.view != null
        } else true
    }
}
