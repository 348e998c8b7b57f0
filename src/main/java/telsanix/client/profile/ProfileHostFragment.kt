/*
 * Shows the profile screen in a fragment through a ComposeView that hosts a one-destination
 * Compose NavHost. The view model is scoped to this fragment and built by
 * ProfileViewModelInitializer. The screen's edit callbacks do not use the inner NavHost. They call
 * the fragment's own findNavController() to leave this screen, either for the phone change or for
 * the shared name and e-mail editor, which gets an IS_EMAIL flag.
 */
package telsanix.client.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import unnamed.LogoutObserver
import unnamed.Profile
import unnamed.ProfileViewModel
import unnamed.createViewModelFactory
import telsanix.taxi.isq.R

class ProfileHostFragment : Fragment() {
    /**
     * Scoped to this fragment, so it outlives recomposition and configuration changes; the factory
     * runs ProfileViewModelInitializer only on first access.
     */
    private val viewModel: ProfileViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { createViewModelFactory(ProfileViewModelInitializer) })

    /**
     * The profile of the view model: its back arrow and a finished log out close it through
     * LogoutObserver; its edit buttons open the name (true) or the e-mail. It has no phone button.
     */
    @Composable
    private fun ProfileView(onPhoneClick: () -> Unit, onNameClick: () -> Unit, onEmailClick: () -> Unit) {
        Profile(viewModel, LogoutObserver(this), onEditClick = { isName -> if (isName) onNameClick() else onEmailClick() })
    }

    @Composable
    private fun ProfileHostContent() {
        // This controller knows only the "profile" route, so every move to another screen goes
        // through the fragment's findNavController() instead.
        NavHost(
            startDestination = "profile",
            navController = rememberNavController()
        ) {
            composable("profile") {
                // Name and e-mail share one destination and differ only in IS_EMAIL: false for the
                // name, true for the e-mail, the key EditProfileHostFragment reads.
                ProfileView(
                    onPhoneClick = {
                        findNavController().navigate(R.id.action_nav_profile_to_FragmentPhoneChange)
                    },
                    onNameClick = {
                        findNavController().navigate(
                            R.id.action_nav_profile_to_FragmentNameEmailChanger,
                            bundleOf("IS_EMAIL" to false)
                        )
                    },
                    onEmailClick = {
                        findNavController().navigate(
                            R.id.action_nav_profile_to_FragmentNameEmailChanger,
                            bundleOf("IS_EMAIL" to true)
                        )
                    })
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // Content is set on each onCreateView, so a recreated view builds a fresh NavHost while
        // reusing the same view model.
        setContent { ProfileHostContent() }
    }
}
