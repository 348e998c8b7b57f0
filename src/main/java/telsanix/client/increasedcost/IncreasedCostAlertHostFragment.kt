/*
 * Hosts the increased-cost alert. The order comes from the fragment arguments, the view model is
 * built from that order, Compose draws the screen, and an effect started in onViewCreated pops the
 * back stack when it fires. The view model must not be accessed before the arguments are set,
 * because its factory reads order.
 */
package telsanix.client.increasedcost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import telsanix.client.core.parcelable.ParcelableOrder
import unnamed.IncreasedCostAlertEffect
import unnamed.IncreasedCostViewModel
import unnamed.argument
import unnamed.createViewModelFactory

class IncreasedCostAlertHostFragment: Fragment() {

    companion object

    internal val order by argument<ParcelableOrder>("ORDER")

    internal val viewModel by viewModels<IncreasedCostViewModel>{ createViewModelFactory(IncreasedCostViewModelFactory(this)) }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            IncreasedCostContent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The alert closes once it has been read.
        IncreasedCostAlertEffect(viewModel) { findNavController().popBackStack() }.start(viewLifecycleOwner.lifecycleScope)
    }
}
