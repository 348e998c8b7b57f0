/*
 * Hosts a Compose screen for changing an additional price, driven by a view model whose inputs are
 * an initial integer and a Mode read from the navigation arguments. Callers open it through
 * launch(), which writes both arguments. The view model's events flow pops the screen.
 */
package com.calrarex.price.additional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.calrarex.price.additional.AdditionalPriceChangeViewModel.Mode
import kotlinx.coroutines.launch
import unnamed.ChatActions
import unnamed.NavigateBackAction2
import unnamed.ServiceLocator
import unnamed.createViewModelFactory

class AdditionalPriceChangeHostFragment : Fragment() {

    /**
     * This is created lazily on first access, in setContent or onViewCreated, and only then does
     * the lambda read the services and both arguments. A retained view model is reused without
     * running it again.
     */
    private val viewModel by viewModels<AdditionalPriceChangeViewModel> {
        createViewModelFactory {
            val settingsService = ServiceLocator.services.settingsService()
            val newOrderService = ServiceLocator.services.newOrderService()
            val currentOrder = ServiceLocator.services.currentOrdersService()
            AdditionalPriceChangeViewModel(
                settingsService,
                newOrderService,
                currentOrder,
                initialValue,
                mode
            )
        }
    }

    // Both values come from the arguments bundle built in launch()
    private val initialValue by ChatActions.argument<Int>(this, INITIAL_VALUE_KEY, null)
    private val mode by ChatActions.argument<Mode>(this, MODE_KEY, null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            // collectAsState without an initial value turns the view model's state flows into
            // Compose State, so the content recomposes when either value changes.
            setContent {
                AdditionalPriceChangeContent(
                    additionalPriceBonus = viewModel.additionalPriceBonus.collectAsState(),
                    state = viewModel.state.collectAsState(),
                    handleEvent = viewModel::handleEvent,
                    appBarProvider = appBarProvider()
                )
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen closes once the price is applied.
        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted value is ignored: any event triggers back navigation until the view's
            // lifecycle scope is cancelled.
            viewModel.events.collect { NavigateBackAction2(this@AdditionalPriceChangeHostFragment).invoke() }
        }
    }

    companion object {
        private const val INITIAL_VALUE_KEY = "AdditionalPriceChangeHostFragment::INITIAL_VALUE_KEY"
        private const val MODE_KEY = "AdditionalPriceChangeHostFragment::MODE_KEY"

        /**
         * The bundle keys match those read by the argument delegates, and putParcelable requires
         * Mode to be Parcelable.
         */
        fun launch(
            fragment: Fragment,
            @IdRes destinationId: Int,
            initialValue: Int,
            mode: Mode
        ) {
            fragment.findNavController().navigate(
                destinationId,
                Bundle().apply {
                    putInt(INITIAL_VALUE_KEY, initialValue)
                    putParcelable(MODE_KEY, mode)
                }
            )
        }
    }
}
