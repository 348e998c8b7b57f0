/*
 * Listens for the add-to-list screen's result, then navigates to that screen with the current list
 * type.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.calrarex.driver.management.list.DriverManagementListHostFragment
import telsanix.taxi.isq.R

class NavigateToAddToListAction(val fragment: DriverManagementListHostFragment) :
    () -> Unit {
    override fun invoke() {
        val listType = fragment.listType
        val preferencesAction = ListResultHandler(fragment)
        // Registered before navigating so the result is caught; the fragment as lifecycle owner
        // drops the listener when it is destroyed.
        fragment.parentFragmentManager.setFragmentResultListener(
            "DriverManagementAddToListHostFragment::RESULT",
            fragment,
            ResultCallback(preferencesAction)
        )
        fragment.findNavController().navigate(
            R.id.action_driverManagementListHostFragment_to_driverManagementAddToListHostFragment,
            Bundle().apply { putParcelable("LIST_TYPE", listType) }
        )
    }
}
