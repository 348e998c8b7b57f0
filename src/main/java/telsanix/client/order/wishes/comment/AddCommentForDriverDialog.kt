/*
 * Shows a Compose comment dialog inside a plain fragment by returning a ComposeView whose content
 * is CommentDialog. Dismissing the dialog navigates up the back stack, and accepting it passes the
 * dialog's value to the view model's comment method.
 */
package telsanix.client.order.wishes.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.CommentDialog
import unnamed.CommentViewModel
import androidx.navigation.fragment.NavHostFragment
import unnamed.createViewModelFactory

class AddCommentForDriverDialog : Fragment() {
    /**
     * The view model is scoped to this fragment and is built lazily on first use by
     * CommentViewModelInitializer through createViewModelFactory.
     */
    private val viewModel: CommentViewModel by viewModels { createViewModelFactory(CommentViewModelInitializer) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                CommentDialog(
                    onDismiss = { NavHostFragment.findNavController(this@AddCommentForDriverDialog).navigateUp() },
                    onAcceptClick = { viewModel.comment(it) }
                )
            }
        }
    }
}
