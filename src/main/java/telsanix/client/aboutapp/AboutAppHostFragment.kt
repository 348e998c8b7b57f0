/*
 * Shows the about-app screen inside a fragment: the view model is built through
 * AboutAppViewModelFactory, and onCreateView returns a ComposeView that renders AboutAppContent
 * with that view model.
 */
package telsanix.client.aboutapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.AboutAppContent
import unnamed.AboutAppViewModel
import androidx.compose.ui.platform.ComposeView
import unnamed.viewModelFactoryOf

class AboutAppHostFragment : Fragment() {
    /**
     * The view model is scoped to this fragment, so it is built lazily on first use in setContent
     * and then reused.
     */
    private val viewModel by viewModels<AboutAppViewModel> { viewModelFactoryOf(AboutAppViewModelFactory) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AboutAppContent(
                    viewModel = viewModel,
                )
            }
        }
    }
}
