/*
 * Routes each menu event to a destination by navigating the MainFragment's NavController with a
 * fixed action id, or by calling a host fragment's own launch or open helper. Some branches first
 * register a fragment result listener on the parent fragment manager, keyed by a string, before
 * navigating, so a result set by the destination can reach this fragment. The handler keeps no
 * state of its own and acts as a function object that is invoked once per event.
 */
package unnamed

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.calrarex.payments.PaymentsHostFragment
import unnamed.MenuContract.MenuEvent
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment
import telsanix.client.domain.settings.Settings
import telsanix.client.main.MainFragment
import telsanix.client.servicechoose.ServiceChooseHostFragment
import telsanix.taxi.isq.R

class MainMenuEventHandler(
    val fragment: MainFragment,
) : (MenuEvent) -> Unit {

    /**
     * Each call handles exactly one event. Ignored does nothing, and every other branch starts
     * exactly one navigation or launch.
     */
    override fun invoke(menuEvent: MenuEvent) {
        when (menuEvent) {
            is MenuEvent.ServiceChoose -> {
                // Passes false as the third argument and a ServiceChooseResultListener bound to
                // this fragment, which receives the result of the service choose flow.
                ServiceChooseHostFragment.launchForResult(
                    fragment,
                    R.id.action_authorizedRootFragment_to_service_choose_nav_graph,
                    false,
                    ServiceChooseResultListener(fragment)
                )
            }

            is MenuEvent.LastRides -> {
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_last_rides_nav_graph)
                // Only this branch closes the navigation drawer after navigating; every other
                // branch leaves the drawer as it is.
                fragment.rootBinding.navigationDrawer.closeNavigationDrawer()
            }

            is MenuEvent.Support -> {
                val navController = fragment.findNavController()
                // The support graph gets WHAT_TO_OPEN_KEY set to -1 in its arguments bundle.
                navController.navigateTo(
                    R.id.action_authorizedRootFragment_to_support_nav_graph,
                    bundleOf("WHAT_TO_OPEN_KEY" to -1)
                )
            }

            is MenuEvent.AboutApp -> {
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_about_app_nav_graph)
            }

            is MenuEvent.Profile -> {
                val onLoggedOut = LoggedOutResultListener(fragment)
                // This fragment is the lifecycle owner, so the ON_LOGGED_OUT listener lives only
                // as long as the fragment does. Setting a listener for the same key replaces the
                // earlier one, so repeated Profile events don't stack listeners. The adapter wraps
                // LoggedOutResultListener.
                fragment.parentFragmentManager.setFragmentResultListener(
                    "ON_LOGGED_OUT",
                    fragment,
                    ResultListenerAdapter(onLoggedOut)
                )
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_profile_nav_graph)
            }

            is MenuEvent.ForDevelopers -> {
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_forDevelopersFragment)
            }

            is MenuEvent.DriverManagement -> {
                fragment.findNavController().navigateTo(
                    R.id.action_authorizedRootFragment_to_driver_management_nav_graph
                )
            }

            is MenuEvent.Ignored -> {
            }

            is MenuEvent.News -> {
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_news_nav_graph)
            }

            is MenuEvent.PromoActions -> {
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_promo_actions_nav_graph)
            }

            is MenuEvent.EnterPromo -> {
                // Unlike the Profile branch, this passes PromoCodeSuccessListener directly rather
                // than through an adapter, and it is registered before the navigation below.
                fragment.parentFragmentManager.setFragmentResultListener(
                    "ON_SUCCESS_APPLY_PROMO_CODE",
                    fragment,
                    PromoCodeSuccessListener(
                        fragment = fragment
                    )
                )

                val navController = fragment.findNavController()
                // The promo code graph gets a plain Bundle whose only entry is the
                // NEW_PROMO_CODE_SYSTEM flag set to true.
                val args = Bundle()
                args.putBoolean("NEW_PROMO_CODE_SYSTEM", true)
                navController.navigateTo(R.id.action_authorizedRootFragment_to_enter_promocode_nav_graph, args)
            }

            is MenuEvent.Preferences -> {
                fragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_preferences_nav_graph)
            }

            is MenuEvent.TravelGuide -> {
                // Here the view model's countryCode is typed as Settings.TravelGuide. Its url and
                // header feed the web view dialog below.
                val travelGuide: Settings.TravelGuide =
                    fragment.viewModel.countryCode

                // Opens the guide URL in a bottom sheet web view, passing the guide header in the
                // headers map under the key Auth.
                BottomSheetWebViewDialogHostFragment.open(
                    fragment,
                    R.id.action_authorizedRootFragment_to_bottomSheetWebViewDialogHostFragment2,
                    travelGuide.url,
                    headers = mapOf(
                        "Auth" to travelGuide.header
                    )
                )
            }

            is MenuEvent.Payments -> {
                // Payments go through PaymentsHostFragment's own helper, starting at the
                // MenuPayments screen.
                PaymentsHostFragment.navigateToPayments(
                    fragment,
                    PaymentsHostFragment.StartScreen.MenuPayments
                )
            }
        }

    }
}
