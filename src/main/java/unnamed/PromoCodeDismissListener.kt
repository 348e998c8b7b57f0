/*
 * Handles the promo code dialog's dismiss result: it requires a VoidResultEvent under the dismiss
 * key, then reloads promo codes in the view model's scope.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.calrarex.promo_actions.promocode.PromoCodeFragment
import kotlinx.coroutines.launch

class PromoCodeDismissListener(
    private val fragment: PromoCodeFragment
): ResultListener2 {
    
    override fun onFragmentResult(bundle: Bundle, key: String) {
        var parcelable = bundle.getParcelable<VoidResultEvent?>("EditPromocodeDialog::dismiss")
        // A missing or null value throws instead of being ignored; the key parameter is not
        // checked.
        if (parcelable == null) {
            throw IllegalStateException("Fragment result value with key EditPromocodeDialog::dismiss is null or is not void result")
        } else {
            val promoActionViewModel = fragment.viewModel.value
            // The reload runs in viewModelScope, so it is tied to the view model's lifetime, not
            // to this call.
            promoActionViewModel.viewModelScope.launch { ReloadPromoCodeJob(promoActionViewModel).reload() }
            return
        }
    }
}
