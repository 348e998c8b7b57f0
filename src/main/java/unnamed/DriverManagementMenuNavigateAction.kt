package unnamed

import androidx.navigation.fragment.NavHostFragment
import com.calrarex.driver.management.menu.DriverManagementMenuHostFragment
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument callback that moves the driver management menu's navigation back one step.
 */
class DriverManagementMenuNavigateAction(val fragment: DriverManagementMenuHostFragment) : Lambda<Unit>(0), Function0<Unit> {
	
	override fun invoke() {
		NavHostFragment.findNavController(fragment).navigateUp()
	}
}
