/*
 * Usable as a callback taking firm id and service id. It launches in the fragment's lifecycle
 * scope, so the work stops if the fragment is destroyed, and a failed firm selection leaves the
 * current screen as it is.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Takes the firm chosen in the service choice screen: selects it (its settings load with it) and
 * starts over from the start screen, so the signed-in screens come up for that firm.
 */
class ServiceChooseResultListener(private val fragment: Fragment) : (Int, Int) -> Unit {
    override fun invoke(firmId: Int, serviceId: Int) {
        fragment.lifecycleScope.launch {
            if (AppHolder.component().host.firms.selectFirm(firmId, serviceId).isSuccess) {
                fragment.restartFromStartScreen()
            }
        }
    }
}
