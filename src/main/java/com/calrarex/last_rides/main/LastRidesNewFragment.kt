/*
 * Shows the paged list of past rides with an empty-state panel, and wires row actions to the view
 * model and to navigation. On view creation the fragment first injects its dependencies from a
 * component held at the nav-graph level. It then sets translated texts, builds the paging adapter,
 * and only after that starts collecting order updates. Two flows are collected while the view is
 * at least STARTED: paging data feeds the adapter, and updated orders patch matching rows in
 * place.
 */
package com.calrarex.last_rides.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import by.kirich1409.viewbindingdelegate.viewBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.LastRidesComponentHolder
import unnamed.LastRidesNewPagingAdapter
import unnamed.LastRidesNewViewModel
import unnamed.SettingsService
import unnamed.Translations
import unnamed.UnifiedLoadStateAdapter
import telsanix.client.core.webview.BottomSheetWebViewDialogHostFragment
import telsanix.client.domain.current_orders.Order
import telsanix.taxi.isq.R

class LastRidesNewFragment : Fragment(R.layout.fragment_last_rides) {

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var factory: LastRidesNewViewModel.Factory
    /**
     * Lazy: the factory is read on first access, which happens after injection in onViewCreated;
     * touching viewModel earlier would hit an uninitialized lateinit.
     */
    private val viewModel by viewModels<LastRidesNewViewModel>(
        factoryProducer = { factory },
    )

    private val binding by viewBinding(BindingFactory())

    /**
     * Null until setupAdapter finishes; refreshOrderItem returns early while it is null.
     */
    private var pagingAdapter: LastRidesNewPagingAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The component lives in a view model scoped to the nav graph back stack entry
        val entry = findNavController().getBackStackEntry(R.id.last_rides_nav_graph)
        // Must come first, because setupAdapter reads settingsService and the first viewModel
        // access needs factory.
        ViewModelProvider(entry)[LastRidesComponentHolder::class.java].component.inject(this)

        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        binding.toolbar.title = Translations.current()("lastRides")
        binding.emptyHistoryTitle.text = Translations.current()("emptyRidesListTitle")
        binding.emptyHistorySubtitle.text = Translations.current()("emptyRidesListSubtitle")

        setupAdapter()

        val updatedOrders = viewModel.updatedOrders
        // Collection stops below STARTED and starts again on return, so updates are only applied
        // while the screen is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                updatedOrders.collect { order ->
                    refreshOrderItem(order)
                }
            }
        }
    }

    fun refreshOrderItem(order: Order) {
        val adapter = pagingAdapter ?: return
        // Example: the snapshot holds orders with ids 7 and 9 and order.id is 9, so index is 1;
        // that item's status is set to 5 and row 1 is redrawn.
        val index = adapter.snapshot().indexOfFirst { item ->
            item?.id == order.id
        }
        // If no loaded item matches the order id, index is -1 and the update is dropped.
        if (index < 0) return
        pagingAdapter?.snapshot()?.get(index)?.status = 5
        pagingAdapter?.notifyItemChanged(index)
    }

    private fun setupAdapter() {
        val adapter = LastRidesNewPagingAdapter(
            onClick = { adapter, action ->
                val order = adapter.snapshot().getOrNull(action.index)
                when (action) {
                    is LastRidesNewPagingAdapter.Action.RepeatDescription -> if (order != null) {
                        viewModel.openRepeatDescription(order)
                    }

                    is LastRidesNewPagingAdapter.Action.OpenChat -> if (order != null) {
                        viewModel.openChat(order)
                    }

                    is LastRidesNewPagingAdapter.Action.Cancel -> if (order != null) {
                        viewModel.cancelOrder(order)
                    }

                    is LastRidesNewPagingAdapter.Action.Call -> if (order != null) {
                        viewModel.call(order)
                    }

                    is LastRidesNewPagingAdapter.Action.Receipt -> if (order != null) {
                        // Nothing opens when the order has no receipt URL.
                        order.receiptUrl?.let { receiptUrl ->
                            BottomSheetWebViewDialogHostFragment.showBottomSheetWebViewDialogHostFragment(
                                this@LastRidesNewFragment,
                                actionId = R.id.action_lastRidesNewFragment_to_bottomSheetWebViewDialogHostFragment,
                                url = receiptUrl,
                                postUrl = null,
                                postData = null,
                                title = "Чек об оплате",
                                isHideToolbar = true,
                                onCallback = null,
                            )
                        }
                    }

                    is LastRidesNewPagingAdapter.Action.SelectRideForRepeating -> if (order != null) {
                        // repeatRide runs before leaving; popping with inclusive false keeps
                        // authorizedRootFragment and removes everything above it.
                        viewModel.repeatRide(order)
                        // Back to the main screen, where the ride's points now are.
                        findNavController().popBackStack(R.id.authorizedRootFragment, false)
                    }
                }
            },
            currency = settingsService.currency.value.symbol,
        )
        // The header shows the prepend load state and the footer shows the append load state; both
        // retry through the same paging adapter, and the RecyclerView gets the combined adapter.
        val concatAdapter = adapter.withLoadStateHeaderAndFooter(
            header = UnifiedLoadStateAdapter { adapter.retry() },
            footer = UnifiedLoadStateAdapter { adapter.retry() },
        )
        binding.items.adapter = concatAdapter
        // The empty panel appears only when the source refresh has finished, appending has reached
        // the end and no items are loaded, e.g. NotLoading, endOfPaginationReached true and
        // itemCount 0. While loading or on error, the list stays shown.
        adapter.addLoadStateListener { loadState ->
            if (loadState.source.refresh is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                adapter.itemCount < 1
            ) {
                binding.items.visibility = View.GONE
                binding.emptyHistory.visibility = View.VISIBLE
            } else {
                binding.items.visibility = View.VISIBLE
                binding.emptyHistory.visibility = View.GONE
            }
        }

        val pagingData = viewModel.pagingData
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pagingData.collect { pagingDataFromViewModel ->
                    adapter.submitData(pagingDataFromViewModel)
                }
            }
        }

        // Stored last, after the list and listeners are wired, so refreshOrderItem only acts on a
        // fully set-up adapter.
        pagingAdapter = adapter
    }
}
