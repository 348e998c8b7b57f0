/*
 * Shows the bonus history screen by placing a Compose view inside a fragment. It builds a
 * BonusHistoryViewModel from the payment state provider of BonusMenuComponent and passes it to the
 * composable content.
 */
package telsanix.client.bonusmenu.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.BonusHistoryViewModel
import unnamed.BonusMenuComponent
import unnamed.factoryOf

class BonusHistoryHostFragment : Fragment() {

    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * ownerProducer returns this fragment, so the model lives as long as this fragment does and
     * not as long as its activity.
     */
    private val viewModel: BonusHistoryViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            factoryOf { BonusHistoryViewModel(BonusMenuComponent.get().paymentStateProvider()) }
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView is the fragment's whole view, and setContent runs on every new view.
        return ComposeView(requireContext()).apply {
            setContent {
                BonusHistoryContent(viewModel = viewModel)
            }
        }
    }
}
