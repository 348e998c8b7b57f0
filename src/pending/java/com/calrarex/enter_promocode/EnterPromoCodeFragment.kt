/*
 * Hosts the promo code entry screen. It reads the NEW_PROMO_CODE_SYSTEM argument, which defaults
 * to false, and passes it to the view model factory. The factory comes from a component scoped to
 * the promo code navigation graph, so it must be assigned in onViewCreated before viewModel is
 * first read. The view model then drives the screen through observed loading, error and close
 * events. Keyboard height changes resize the view and update isKeyboardShown.
 */
package com.calrarex.enter_promocode

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.calrarex.coremobile.applyKeyboardHeight
import com.calrarex.enter_promocode.databinding.FragmentWhoInvitedYouBinding
import unnamed.ArgumentDelegates
import unnamed.BaseFragment
import unnamed.EnterPromoCodeComponent
import unnamed.EnterPromoCodeComponentHolder
import unnamed.EnterPromoCodeViewModel
import unnamed.Injector
import unnamed.ScopedViewModels
import unnamed.ViewBindings

class EnterPromoCodeFragment : BaseFragment(telsanix.taxi.isq.R.layout.fragment_who_invited_you) {
    /**
     * Assigned only in onViewCreated. The viewModel delegate calls create on it lazily, so reading
     * viewModel before that point throws.
     */
    lateinit var factory: EnterPromoCodeViewModel.Factory.Creator
    private val newPromoCodeSystem: Boolean by ArgumentDelegates.argument(this, "NEW_PROMO_CODE_SYSTEM", false)
    private val viewModel: EnterPromoCodeViewModel by viewModels {
        factory.create(newPromoCodeSystem)
    }
    private val binding: FragmentWhoInvitedYouBinding by ViewBindings.viewBinding(this) { fragment: Fragment ->
        FragmentWhoInvitedYouBinding.bind(fragment.requireView())
    }
    var injector: Injector? = null
    var isKeyboardShown = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model factory comes from the component scoped to the promo code nav graph.
        factory = (ScopedViewModels.get(
            findNavController().getBackStackEntry(telsanix.taxi.isq.R.id.enter_promocode_nav_graph),
            EnterPromoCodeComponentHolder::class.java
        ).component as EnterPromoCodeComponent).viewModelFactoryProvider.get()
        // Without an attached activity, no listeners or observers are wired, although the factory
        // has already been set.
        val context = activity ?: return
        // Consumes clicks so they don't reach the views underneath.
        view.setOnClickListener { }
        binding.whoInvitedYouToolbar.setNavigationOnClickListener { context.onBackPressed() }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.whoInvitedYouProgress.isVisible = isLoading
        }
        // Read once here, so later changes to the title value do not update the toolbar.
        binding.whoInvitedYouToolbar.setTitle(viewModel.strings.title().value)
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        viewModel.closeScreen.observe(viewLifecycleOwner) { findNavController().popBackStack() }
    }

    override fun onKeyboardHeightChanged(height: Int) {
        view?.applyKeyboardHeight(height)
        // Starts true and becomes false whenever a height of 0 is reported.
        isKeyboardShown = height > 0
    }

    companion object
}
