/*
 * Builds the navigator on the child fragment manager, using nav_host_fragment_container whenever
 * the host's own container id is 0 or -1.
 */
package telsanix.client.core.navigation

import unnamed.DialogNavigator
import unnamed.FragmentNavigatorBase
import unnamed.NavHostFragmentBase
import unnamed.Navigator
import telsanix.taxi.isq.R

class YandexDialogsAdoptedNavHostFragment : NavHostFragmentBase() {
    override fun createNavigator(): Navigator<out FragmentNavigatorBase.NavDestination> {
        val containerId = this.containerId
        return DialogNavigator(requireContext(), childFragmentManager, if (containerId != 0 && containerId != -1) containerId else R.id.nav_host_fragment_container)
    }
}
