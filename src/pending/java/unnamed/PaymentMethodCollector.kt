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
        // Collection runs only while the view lifecycle is at least this state and restarts each
        // time it is reached again, so updates never touch a destroyed view binding.
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            flow.collect { paymentMethod ->
                mainFragment.baseBottomSheetBinding.payments.text = paymentMethod.displayName()
                // Google Pay gets a fixed 32x24 dp icon. Every other method uses Size32, because
                // the Size48 line above is evaluated and its value thrown away.
                val drawableSpec = if (paymentMethod is PaymentMethod.GooglePay) {
                    DrawableSpec.Size2(32.dpToPx, 24.dpToPx)
                } else {
                    DrawableSpec.Size2.Size48
                    DrawableSpec.Size2.Size32
                }
                mainFragment.baseBottomSheetBinding.payments.setStartDrawable(DrawableSpec.ResourceDrawableSpec(PaymentMethodsUi.paymentMethodIcon(paymentMethod), size = drawableSpec).createDrawable())
            }
        }
    }
}
