package telsanix.client.increasedcost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import telsanix.client.core.parcelable.ParcelableOrder
import unnamed.IncreasedCostViewModel
import unnamed.argument
import unnamed.createViewModelFactory

class IncreasedCostAlertHostFragment: Fragment() {

    companion object

    /**
     * The order is read from the "ORDER" argument, so the fragment must be created with that key
     * set before the view model is first used.
     */
    internal val order by argument<ParcelableOrder>("ORDER")

    private val viewModel by viewModels<IncreasedCostViewModel>{ createViewModelFactory(IncreasedCostViewModelFactory(this)) }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The screen is drawn entirely by Compose; no XML layout is inflated.
        setContent {
            IncreasedCostContent()
        }
    }
}
