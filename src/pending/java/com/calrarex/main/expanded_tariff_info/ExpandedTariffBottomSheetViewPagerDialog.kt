/*
 * Shows car classes as swipeable pages in a full-width sheet about six sevenths of the screen
 * tall. onViewCreated builds the view model factory from the DI component, then collects the
 * car-class flow while the view is started. Each non-empty list rebuilds the pager adapter, jumps
 * to the chosen class, wires a page listener that passes the swiped-to class to the selector, and
 * sizes the dot indicator.
 */
package com.calrarex.main.expanded_tariff_info

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.calrarex.coremobile.setSize
import com.calrarex.main.databinding.FragmentExpandedTariffInfoBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import unnamed.AppComponent
import unnamed.ExpandedTariffPagerAdapter
import unnamed.ExpandedTariffViewModel
import unnamed.PageSelectedListener
import unnamed.argument
import unnamed.di
import unnamed.dpToPx
import unnamed.stateInScope
import unnamed.viewBindings
import telsanix.taxi.isq.R

class ExpandedTariffBottomSheetViewPagerDialog : BaseFragment() {

    sealed class SheetState : Parcelable {
        @Parcelize
        object Expanded : SheetState()
    }

    /**
     * Assigned in onViewCreated; viewModel reads it lazily on first access, so viewModel must not
     * be touched before the factory is set.
     */
    lateinit var factory: ExpandedTariffViewModel.Factory

    private val viewModel: ExpandedTariffViewModel by viewModels { factory }

    private val startCarClassId: Int by argument(EXTRA_CHECKED_POSITION)

    /**
     * Null until the user swipes; after that it wins over startCarClassId whenever the list is
     * emitted again.
     */
    private var selectedCarClassId: Int? = null

    private val binding by viewBindings { FragmentExpandedTariffInfoBinding.bind(requireView()) }

    override val layoutRes = R.layout.fragment_expanded_tariff_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isSwipeToDismissLocked = true
        val component = di<AppComponent>()
        factory = ExpandedTariffViewModel.Factory(
            component.carClassesProvider.get(),
            component.carClassSelectorProvider.get()
        )

        val carClasses = viewModel.carClasses
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                carClasses.collect {
                    // An empty list leaves the previous adapter and position as they were.
                    if (it.isEmpty()) return@collect

                    with(binding) {
                        viewPager.adapter = ExpandedTariffPagerAdapter(this@ExpandedTariffBottomSheetViewPagerDialog, it.size) {
                            val callback = SheetCallback(this@ExpandedTariffBottomSheetViewPagerDialog)
                            onCloseAction = callback
                            closeSheet()
                        }
                        viewPager.setPageMargin(dpToPx(12))


                        // Ids [3, 5, 8] with start id 5 give position 1; an id not in the list
                        // gives -1.
                        val position = it.map { it.id }.indexOf(selectedCarClassId ?: startCarClassId)

                        viewPager.setCurrentItem(position, true)
                        viewPager.setOnPageChangeListener(PageSelectedListener { position ->
                            val carClass = viewModel.carClasses.value.getOrNull(position)
                            if (carClass != null) {
                                selectedCarClassId = carClass.id
                                viewModel.selector.select(carClass)
                                viewModel.selector.state().stateInScope(viewModel.viewModelScope, false)
                            }
                        })

                        // Indicator alpha follows the slide offset: 1 gives 1, 0.75 gives 0.5, 0.5
                        // gives 0.
                        onSlide = {
                            binding.pagerIndicator.alpha = 1f - 2 * (1 - it)
                        }

                        val count = it.size
                        // Even counts are raised by one, so 4 shows 5 dots and 3 shows 3.
                        pagerIndicator.visibleDotCount = if (count % 2 == 0) count + 1 else count
                        pagerIndicator.attachToPager(viewPager, ViewPagerAttacher())

                        // Integer division comes first: a 2000 px screen gives 285 × 6 = 1710 px.
                        root.setSize(
                            width = ViewGroup.LayoutParams.MATCH_PARENT,
                            height = requireContext().resources.displayMetrics.heightPixels / 7 * 6
                        )

                    }

                }
            }
        }
    }

    companion object {
        /**
         * Argument key whose value is read into startCarClassId.
         */
        private const val EXTRA_CHECKED_POSITION = "ExpandedTariffBottomSheetViewPagerDialog|checked_position"
    }
}
