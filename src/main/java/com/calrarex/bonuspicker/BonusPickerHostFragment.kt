/*
 * Hosts the bonus picker screen in a fragment whose entire view is a ComposeView that renders
 * BonusPickerContent with the fragment itself. The picker mode travels as the Parcelable stored
 * under "MODE" in the Bundle the companion's navigate helpers build. mode is bound to that same
 * key through ChatActions.fragmentArgument, with a null default. The view model is built lazily
 * through ViewModelFactoryProvider, which takes that mode, so the argument must be in place before
 * the view model is first read.
 */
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
import androidx.compose.ui.platform.ComposeView
import unnamed.DimensionUtils
import androidx.navigation.fragment.NavHostFragment
import unnamed.navigateTo

class BonusPickerHostFragment : Fragment() {

    internal val mode: BonusPickerViewModel.PickerMode? by ChatActions.fragmentArgument(this, "MODE", null)
    /**
     * This holds a Lazy rather than the instance, so callers read viewModel.value.
     */
    internal val viewModel: Lazy<BonusPickerViewModel> = viewModels {
        DimensionUtils.viewModelFactory(ViewModelFactoryProvider(this))
    }

    companion object Navigator {
        internal fun Fragment.navigate(destinationId: Int, mode: BonusPickerViewModel.PickerMode) {
            val navController = NavHostFragment.findNavController(this)
            val args = Bundle().apply { putParcelable("MODE", mode) }
            navController.navigateTo(destinationId, args)
        }

        /** navigate for callers that hand the fragment in first. */
        @JvmName("navigateFrom")
        internal fun navigate(fragment: Fragment, idAction: Int, args: BonusPickerViewModel.PickerMode) = fragment.navigate(idAction, args)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                BonusPickerContent(this@BonusPickerHostFragment)
            }
        }
    }
}
