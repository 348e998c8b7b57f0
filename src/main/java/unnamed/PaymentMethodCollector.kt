/*
 * Keeps the main fragment's payment button in step with a flow of payment methods, so each emitted
 * method sets the button's label and its start icon. Collection runs only while the fragment's
 * view lifecycle is at least the given state and restarts when the lifecycle reaches that state
 * again. The suspend call returns only when the view lifecycle is destroyed.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.main.MainFragment

object PaymentMethodCollector {
    suspend fun collect(
        fragment: Fragment,
        lifecycleState: Lifecycle.State,
        flow: Flow<PaymentMethod>,
        mainFragment: MainFragment
    ) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            flow.collect { paymentMethod ->
                mainFragment.baseBottomSheetBinding.paymentButton.text = paymentMethod.getName()
                // Google Pay gets a fixed 32x24 dp icon, every other method Size32.
                val drawableSpec = if (paymentMethod is PaymentMethod.GooglePay) {
                    DrawableSpec.Size(32.dp(), 24.dp())
                } else {
                    DrawableSpec.Size.Size32
                }
                // The icon resource comes from PaymentMethodsUi.iconRes and is drawn at the size
                // chosen above.
                mainFragment.baseBottomSheetBinding.paymentButton.setStartDrawable(DrawableSpec.ResourceSpec(PaymentMethodsUi.iconRes(paymentMethod), size = drawableSpec).createDrawable())
            }
        }
    }
}
