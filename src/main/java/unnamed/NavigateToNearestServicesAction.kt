/*
 * When invoked, listens for the nearest-services result and then navigates from the service-choose
 * screen to the nearest-services screen.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import telsanix.client.servicechoose.ServiceChooseHostFragment
import telsanix.taxi.isq.R

class NavigateToNearestServicesAction(val fragment: ServiceChooseHostFragment) :
    () -> Unit {
    override operator fun invoke() {
        // The listener is registered before navigating and is tied to the fragment's lifecycle, so
        // results under this key reach HostChosenListener.
        fragment.parentFragmentManager.setFragmentResultListener(
            "NearestServicesHostFragment::RESULT",
            fragment,
            NearestServicesResultListener(HostChosenListener(fragment))
        )
        fragment.findNavController()
            .navigate(R.id.action_serviceChooseHostFragment_to_nearestServicesHostFragment)
    }
}
