/*
 * The fragment only hosts a Compose sheet and turns the sheet's callbacks into navigation. Dismiss
 * pops this screen, history goes through NavigateToBonusHistoryAction, and transfer navigates to
 * the transfer screen. The view model comes from viewModels with a factoryOf factory, so it is
 * built once for the fragment.
 */
package telsanix.client.bonusmenu.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import telsanix.taxi.isq.R
import unnamed.BonusesMenuViewModel
import unnamed.BottomSheet
import unnamed.NavigateToBonusHistoryAction
import androidx.navigation.fragment.NavHostFragment
import unnamed.ServiceLocator
import unnamed.factoryOf
import unnamed.navigateTo

/**
 * The bonus menu (the start of bonus_menu_nav_graph): the client's bonuses, their history and a
 * transfer to another client. No screen of the app opens it.
 */
class BonusMenuHostFragment : Fragment() {

    private val viewModel: BonusesMenuViewModel by viewModels {
        factoryOf {
            // The bonus, settings and new-order services are taken from ServiceLocator when the
            // factory runs, which is on the first access to viewModel.
            ServiceLocator.services.run { BonusesMenuViewModel(bonusesService(), settingsService(), newOrderService()) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // Every callback finds the NavController from this fragment, not from the
                // ComposeView.
                BottomSheet(
                    viewModel = viewModel,
                    onDismiss = { NavHostFragment.findNavController(this@BonusMenuHostFragment).popBackStack() },
                    onHistoryClick = NavigateToBonusHistoryAction(this@BonusMenuHostFragment),
                    onTransferClick = {
                        NavHostFragment.findNavController(this@BonusMenuHostFragment)
                            .navigateTo(R.id.action_bonusMenuHostFragment_to_bonusTransferHostFragment)
                    }
                )
            }
        }
}
