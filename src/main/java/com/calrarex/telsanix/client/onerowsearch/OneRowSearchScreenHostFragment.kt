/*
 * Shows the one-row address search as a full-screen, see-through dialog and returns its outcome to
 * the caller as a fragment result. The caller's launch registers a listener under RESULT_KEY,
 * packs the two flags and the input mode into arguments, and navigates. The host reads those
 * arguments through delegates, and OneRowSearchViewModelInitializer turns them into the view
 * model. From the sheet the user can open the custom address form, whose saved address is posted
 * under the same key, or voice input, whose text updates the query. Dismissal is handled by
 * SearchResultListener.
 */
package com.calrarex.telsanix.client.onerowsearch

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import telsanix.client.voiceinput.VoiceInputHostFragment
import telsanix.taxi.isq.R
import unnamed.OneRowSearchViewModel
import unnamed.OneRowSearch
import unnamed.OneRowSearchResult
import unnamed.SearchResultListener
import unnamed.VoiceInputViewModel
import unnamed.argument
import unnamed.handOnCustomAddress
import unnamed.requireNavController
import unnamed.safeNavigate
import unnamed.viewModelFactoryOf

class OneRowSearchScreenHostFragment : DialogFragment() {
    // A window over the whole screen, clear for the sheet and its scrim: the stops editor's
    // sheet under it stays open (a dialog destination, which Navigation does not pop).
    init { setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar) }

    /**
     * Read by OneRowSearchViewModelInitializer; launch always puts all three of these arguments,
     * so none is absent when the host is opened through it.
     */
    val favoriteAddressesEnabled: Boolean by argument(FAVORITE_ADDRESSES_ENABLED, null)
    val pointOnMapEnabled: Boolean by argument(POINT_ON_MAP_ENABLED, null)
    val inputMode: OneRowSearchViewModel.InputMode by argument(INPUT_MODE, null)

    /**
     * Built lazily on first access in setContent, after the arguments are set.
     */
    private val viewModel by viewModels<OneRowSearchViewModel> {
        viewModelFactoryOf(
            OneRowSearchViewModelInitializer(
                this
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            OneRowSearchScreenFragment(viewModel)
        }
    }

    /** The search sheet; its result goes back to the caller as the screen closes. */
    @Composable
    private fun OneRowSearchScreenFragment(viewModel: OneRowSearchViewModel) {
        OneRowSearch(
            viewModel,
            onAddCustomAddress = {
                // The address saved in the form comes back as this search's picked point.
                handOnCustomAddress(this, RESULT_KEY) { OneRowSearchResult.Selected(it) }
                requireNavController().safeNavigate(R.id.action_oneRowSearchScreenHostFragment_to_custom_address_nav_graph)
            },
            onVoiceInputClick = {
                VoiceInputHostFragment.launch(this, R.id.action_oneRowSearchScreenHostFragment_to_voiceInputHostFragment, VoiceInputViewModel.InputMode.Address) {
                    // The voice result is passed to the view model as a query change.
                    viewModel.onQueryChanged(it, 0, 0)
                }
            },
            onDismiss = SearchResultListener(this)
        )
    }

    /**
     * The companion is named so that Java callers can reach OneRowSearchLauncher by name.
     */
    companion object OneRowSearchLauncher {
        private const val RESULT_KEY = "OneRowSearchScreenFragment::RESULT_KEY"
        private const val POINT_ON_MAP_ENABLED = "OneRowSearchScreenFragment::POINT_ON_MAP_ENABLED"
        private const val FAVORITE_ADDRESSES_ENABLED = "OneRowSearchScreenFragment::FAVORITE_ADDRESSES_ENABLED"
        private const val INPUT_MODE = "OneRowSearchScreenFragment::INPUT_MODE"


        /**
         * resultOwner defaults to the calling fragment; another owner, such as a view lifecycle
         * owner, limits how long the listener stays active.
         */
        fun Fragment.launch(
            requestCode: Int,
            favoriteAddressesEnabled: Boolean,
            pointOnMapEnabled: Boolean,
            inputMode: OneRowSearchViewModel.InputMode,
            callback: (OneRowSearchResult) -> Unit,
            resultOwner: LifecycleOwner = this
        ) {
            // Registered before navigating so the result is not missed. A missing result is
            // treated as an error rather than as a cancel. It lasts while resultOwner does.
            parentFragmentManager.setFragmentResultListener(
                RESULT_KEY,
                resultOwner
            ) { _, bundle ->
                val result = bundle.getParcelable<Parcelable>(RESULT_KEY)
                    ?: error(
                        "Fragment result value with key $RESULT_KEY of type " +
                            OneRowSearchResult::class.java.simpleName + " must not be null"
                    )
                // If a Parcelable of another type is posted under RESULT_KEY, this cast throws
                // ClassCastException.
                callback(result as OneRowSearchResult)
            }
            val navHelper = requireNavController()
            val args =
                Bundle().apply {
                    putBoolean(POINT_ON_MAP_ENABLED, pointOnMapEnabled)
                    putBoolean(FAVORITE_ADDRESSES_ENABLED, favoriteAddressesEnabled)
                    // InputMode is put as a Parcelable, and the host reads it back through
                    // argument(INPUT_MODE).
                    putParcelable(INPUT_MODE, inputMode)
                }

            navHelper.safeNavigate(requestCode, args)
        }

        /** launch for fragment, as the callers name it. */
        @JvmName("launchFor")
        fun launch(
            fragment: Fragment,
            requestCode: Int,
            favoriteAddressesEnabled: Boolean,
            pointOnMapEnabled: Boolean,
            inputMode: OneRowSearchViewModel.InputMode,
            callback: (OneRowSearchResult) -> Unit,
            resultOwner: LifecycleOwner = fragment
        ) = fragment.launch(requestCode, favoriteAddressesEnabled, pointOnMapEnabled, inputMode, callback, resultOwner)
    }
}
