/*
 * A Compose host whose view model holds only the bonus service, and whose two callbacks decide
 * where the firm's answer goes. onDismiss either closes the screen or passes a message on, and
 * onShowAlert opens AlertFragment over this screen through its nav action.
 */
package telsanix.client.bonusmenu.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R
import unnamed.BonusTransfer
import unnamed.BonusTransferErrorHandler
import unnamed.BonusTransferViewModel
import androidx.navigation.fragment.NavHostFragment
import unnamed.ServiceLocator
import unnamed.factoryOf

/**
 * Sends bonuses to another client by phone: the firm's answer comes as an alert (its refusal through
 * BonusTransferErrorHandler); closing the sheet goes back.
 */
class BonusTransferHostFragment : Fragment() {

    private val viewModel: BonusTransferViewModel by viewModels {
        factoryOf { BonusTransferViewModel(ServiceLocator.services.bonusesService()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                BonusTransfer(
                    viewModel = viewModel,
                    onDismiss = { message ->
                        if (message == null) {
                            NavHostFragment.findNavController(this@BonusTransferHostFragment).popBackStack()
                        } else {
                            // A new handler is made for each message, bound to this fragment.
                            BonusTransferErrorHandler(this@BonusTransferHostFragment)(message)
                        }
                    },
                    onShowAlert = { message ->
                        AlertFragment.show(this@BonusTransferHostFragment, R.id.action_bonusTransferHostFragment_to_alertFragment, message)
                    }
                )
            }
        }
}
