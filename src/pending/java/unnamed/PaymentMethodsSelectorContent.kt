/*
 * Builds composable content that shows PaymentMethodsSelector for a host fragment. It reads the
 * current value of the fragment's view model and forwards each user action to the matching
 * fragment method.
 */
package unnamed

import com.calrarex.payments.methodselector.bottomsheet.PaymentMethodsSelectorHostFragment

fun PaymentMethodsSelectorContent(
    fragment: PaymentMethodsSelectorHostFragment
): @Composable () -> Unit = {
    PaymentMethodsSelector(
        viewModel = fragment.viewModel.value,
        onDismiss = { fragment.dismiss() },
        onBack = { fragment.onBack() },
        onMethodSelected = { fragment.onMethodSelected(it) },
        onAddCard = { fragment.onAddCard() },
        onRemoveCard = { fragment.onRemoveCard(it) },
        onRetry = { fragment.onRetry() },
        onConfirm = { fragment.onConfirm() },
    )
}
