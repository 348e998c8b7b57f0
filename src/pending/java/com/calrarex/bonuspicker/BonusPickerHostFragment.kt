package com.calrarex.bonuspicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.BonusPickerContent
import unnamed.BonusPickerViewModel
import unnamed.ChatActions
import unnamed.ComposeHostView
import unnamed.DimensionUtils
import unnamed.NavigationHelper
import unnamed.navigateTo

class BonusPickerHostFragment : Fragment() {

    /**
     * Read from the "MODE" argument, null when absent. The key must match the one written in
     * navigate().
     */
    internal val mode: BonusPickerViewModel.Mode? by ChatActions.fragmentArgument(this, "MODE", null)
    private val viewModel: BonusPickerViewModel by viewModels {
        // The factory reads mode when it builds the view model, so the arguments must already be
        // set.
        DimensionUtils.viewModelFactory(ViewModelFactoryProvider(this))
    }

    companion object Navigator {
        fun Fragment.navigate(destinationId: Int, mode: BonusPickerViewModel.Mode) {
            val navController = NavigationHelper.findNavController(this)
            // Key must stay "MODE" to match the argument read by the mode delegate.
            val args = Bundle().apply { putParcelable("MODE", mode) }
            navController.navigateTo(destinationId, args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeHostView(requireContext()).apply {
            setContent {
                BonusPickerContent(viewModel)
            }
        }
    }
}
