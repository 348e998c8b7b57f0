/*
 * When shouldRefresh is set, each invocation calls addCard(true) on the host fragment's payment
 * methods view model; the sheet state passed in is ignored.
 */
package unnamed

import com.calrarex.payments.methodselector.bottomsheet.PaymentMethodsSelectorHostFragment

internal class SheetShownCallback(
    private val shouldRefresh: Boolean,
    private val fragment: PaymentMethodsSelectorHostFragment,
) : (BottomSheetState) -> Unit {

    override fun invoke(it: BottomSheetState) {
        // The fragment's viewModel value must be a PaymentMethodsViewModel, or the cast throws.
        if (shouldRefresh) (fragment.viewModel.value as PaymentMethodsViewModel).addCard(true)
    }

}
