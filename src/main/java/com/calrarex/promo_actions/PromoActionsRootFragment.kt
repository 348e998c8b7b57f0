/*
 * Shows a blank view with a light background colour and navigates on, based on the state its view
 * model publishes, to either the promo code screen or the promo actions list. The view model
 * factory comes from the app component and must be set before the view model is touched.
 */
package com.calrarex.promo_actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.calrarex.promo_actions.actions.PromoActionsFragment
import com.calrarex.promo_actions.promocode.PromoCodeFragment
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.DrawableSpec.ColorSpec
import unnamed.Logger2
import unnamed.PromoActionsRootViewModel
import unnamed.PromoActionsState

class PromoActionsRootFragment : Fragment() {

    lateinit var factory: ViewModelProvider.Factory

    /**
     * The factory lambda runs on first access of viewModel, so reading it before factory is
     * assigned throws for the uninitialized lateinit property.
     */
    private val viewModel: PromoActionsRootViewModel by viewModels { factory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = View(requireContext()).apply {
        background = ColorSpec(R.color.colorLightBackground, null).createDrawable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The factory is taken from the component here, before the view model is first used
        factory = appComponent().promoActionsComponent.viewModelFactoryProvider.get()
        Logger2.log("PromoDebug: PromoActionsRootFragment onViewCreated")
        val stateFlow = viewModel.publicState
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it is cancelled when the
            // view stops and started again from the beginning when it returns to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Empty leads to the promo code screen with state.action as its argument, and
                // Success leads to the actions list with state.actions.
                stateFlow.collect { state ->
                    when (state) {
                        is PromoActionsState.Empty ->
                            findNavController()
                                .navigate(
                                    R.id.action_promoActionsRootFragment_to_promoCodeFragment,
                                    PromoCodeFragment.createArguments(state.action)
                                )

                        is PromoActionsState.Success ->
                            findNavController()
                                .navigate(
                                    R.id.action_promoActionsRootFragment_to_promoActionsFragment,
                                    PromoActionsFragment.createArguments(state.actions)
                                )
                    }
                }
            }
        }
    }
}
