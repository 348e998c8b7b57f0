/*
 * Shows the promo actions passed in the fragment arguments as a list and turns user taps into
 * navigation. onViewCreated first gets the view-model factory, then fills the toolbar, list and
 * empty-state view and hands the unwrapped actions to the view model. While the view is started,
 * it collects the view model's events and opens the promo-code screen or the promo-code entry
 * graph.
 */
package com.calrarex.promo_actions.actions

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import telsanix.taxi.isq.databinding.FragmentPromoActionsBinding
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.PromoActionsAdapter
import unnamed.LayoutListener
import telsanix.client.core.parcelable.ParcelablePromoAction
import unnamed.PromoActionsViewModel
import unnamed.argument
import unnamed.findComponent
import unnamed.localizer
import unnamed.logger
import unnamed.safeNavigate
import unnamed.toParcelable

class PromoActionsFragment : Fragment(R.layout.fragment_promo_actions) {

    /**
     * Set at the start of onViewCreated. The lazy viewModels delegate reads it the first time
     * viewModel is used, so using viewModel before this is assigned throws.
     */
    lateinit var factory: ViewModelProvider.Factory

    private val viewModel: PromoActionsViewModel by viewModels { factory }

    override fun onPause() {
        super.onPause()
        logger("PromoDebug: PromoActionsFragment onPause")
    }

    override fun onResume() {
        super.onResume()
        logger("PromoDebug: PromoActionsFragment onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This must run before viewModel is first used further down, where promoActions is
        // assigned.
        factory = findComponent().promoActionsComponent.viewModelFactoryProvider.get()
        logger("PromoDebug: PromoActionsFragment onViewCreated")

        // --- UI Setup ---
        binding.toolbar.title = localizer().getString("promoActions")
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }

        val promoActions = actions.map { it.unwrap() }

        // The empty-state view is shown only when the argument list has no entries.
        binding.newsIsEmpty.isVisible = promoActions.isEmpty()
        binding.list.layoutManager = LinearLayoutManager(activity)
        // The adapter gets its own ArrayList copy of the actions. Each row tap sends only the row
        // position to the view model.
        binding.list.adapter = PromoActionsAdapter(ArrayList(promoActions)) { index ->
            viewModel.onActionClick(index)
        }

        // --- Layout Listener ---
        val layoutState = LayoutState()
        // The listener is skipped if the fragment has no host activity or no view. layoutState is
        // the holder object passed to the listener.
        activity?.let { hostActivity ->
            this.view?.let { rootView ->
                rootView.viewTreeObserver.addOnGlobalLayoutListener(
                    LayoutListener(rootView, this, layoutState, hostActivity)
                )
            }
        }

        // --- Other Listeners ---
        binding.whoInvitedYou.setOnClickListener {
            viewModel.onWhoInvitedYouClick()
        }

        viewModel.promoActions = actions.map { it.unwrap() }

        // --- ViewModel Integration ---
        val eventsFlow = viewModel.events
        viewLifecycleOwner.lifecycleScope.launch {
            // Events are collected only while the view is at least STARTED. Collection is
            // cancelled when the view stops and restarts when it starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                eventsFlow.collect { event ->
                    if (event is PromoActionsViewModel.PromoActionEvent.Selected) {
                        logger("PromoDebug: moving to PromoCodeFragment...")
                        // The selected action is sent to the promo-code screen as a parcelable
                        // under this key.
                        findNavController().safeNavigate(
                            R.id.action_promoActionsFragment_to_promoCodeFragment,
                            bundleOf("PromocodeFragment::ACTION_TAG" to event.action.toParcelable())
                        )
                    } else if (event is PromoActionsViewModel.PromoActionEvent.WhoInvitedYou) {
                        // A friend's code or the inviting driver, as the firm's older promo system takes them.
                        findNavController().safeNavigate(
                            R.id.action_promoActionsFragment_to_enter_promocode_nav_graph,
                            bundleOf("NEW_PROMO_CODE_SYSTEM" to false)
                        )
                    }
                }
            }
        }
    }

    val binding: FragmentPromoActionsBinding by viewBinding(FragmentPromoActionsBinding::bind)

    class LayoutState {
        // Starts at INVALID (-1). It is a public mutable field, so any code holding this instance,
        // such as the layout listener, can change it.
        @JvmField var position: Int = INVALID

        companion object {
            private const val INVALID = -1
        }
    }

    /**
     * Read from the fragment arguments under ACTIONS_KEY on first access, which happens in
     * onViewCreated.
     */
    private val actions: List<ParcelablePromoAction> by argument<List<ParcelablePromoAction>>("ACTIONS_KEY", null)

    companion object
}
