/*
 * Shows the bonus history inside the parent bottom sheet container, which is stretched to fill its
 * parent. The view model factory is taken from the component holder before the view model is first
 * read. The view model's loading flow then drives the progress views while the view is started,
 * and its error LiveData drives the error text.
 */
package com.calrarex.bonuses_menu.history

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.calrarex.coremobile.setLayoutSize
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.launch
import unnamed.BonusHistoryViewModel
import unnamed.BonusesMenuComponent
import unnamed.FragmentBonusHistoryBinding
import unnamed.componentHolder
import unnamed.viewBinding
import telsanix.taxi.isq.R

class BonusHistoryFragment :
    BaseFragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val binding by viewBinding { FragmentBonusHistoryBinding.bind(contentView) }

    private val viewModel by viewModels<BonusHistoryViewModel> {
        viewModelFactory
    }

    override fun layoutId(): Int = R.layout.fragment_bonus_history

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty listener makes the root view clickable, so taps on it are consumed here.
        view.setOnClickListener {}
        // Stretch the bottom sheet container to match its parent in both directions
        parentBinding.yandexLikeBottomsheetContainer.setLayoutSize(-1, -1)
        // This must run before viewModel is first read below, because the lazy delegate reads this
        // lateinit factory at that point.
        viewModelFactory = (componentHolder(this).component as BonusesMenuComponent)
            .viewModelFactoryProvider.get()
        val loadingFlow = viewModel.loading
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadingFlow.collect { loading ->
                    binding.progress.isVisible = loading
                    binding.progressBackground.isVisible = loading
                }
            }
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            binding.errorText.isVisible = error
        }
    }
}
