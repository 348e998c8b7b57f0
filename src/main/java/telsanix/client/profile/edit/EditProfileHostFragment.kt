/*
 * Hosts the name or e-mail editor in a fragment, which it reaches from the profile screen with an
 * IS_EMAIL argument. A ComposeView wraps a one-route NavHost, and that route shows ProfileEdit.
 * ProfileEdit gets a view model scoped to this fragment and built by
 * EditProfileViewModelInitializer.
 */
package telsanix.client.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import unnamed.NameEmailViewModel
import unnamed.argument
import unnamed.createViewModelFactory

/**
 * Контейнер для экрана редактирования профиля
 */
class EditProfileHostFragment : Fragment() {

    companion object

    /**
     * Read from the "IS_EMAIL" argument that ProfileHostFragment puts in the bundle: false from
     * the name button, true from the e-mail button.
     */
    private val isEmail: Boolean by argument<Boolean>("IS_EMAIL", null)

    private val viewModel: NameEmailViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { createViewModelFactory(EditProfileViewModelInitializer) }
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent { HostContent() }
    }

    @Composable
    private fun HostContent() {
        NavHost(
            startDestination = "editProfile",
            navController = rememberNavController()
        ) {
            composable("editProfile") {
                // ProfileEdit gets the fragment's NavController, not this NavHost's, since the
                // fragment's controller is the one that holds this editor's destination.
                ProfileEdit(
                    data = viewModel,
                    from = findNavController(),
                    isEmail = isEmail
                )
            }
        }
    }
}
