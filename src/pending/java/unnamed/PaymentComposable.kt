/*
 * Bundles the payment screen's state and callbacks into a (Composer, Int) function. Each invoke
 * passes them all to PaymentMethodsScreen.content with the stored changed flags. For example,
 * changed = 6 becomes 7, while changed = 1 stays 1.
 */
package unnamed

import telsanix.client.domain.payments.PaymentMethod

class PaymentComposable(val changed: Int,
                        val selection: PaymentMethodsViewModel.State,
                        val onAdd: () -> Unit,
                        val onRemove: () -> Unit,
                        val onPick: () -> Unit,
                        val onDismiss: () -> Unit,
                        val onSelect: (PaymentMethodsViewModel.State.PaymentMethodItem) -> Unit,
                        val onConfirm: (PaymentMethod.Card) -> Unit) : (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, flags: Int) {
    // re-runs the content with the lowest change flag forced on
    PaymentMethodsScreen.content(changed or 1, composer, selection, onAdd, onRemove, onPick, onDismiss, onSelect, onConfirm)
  }
}
