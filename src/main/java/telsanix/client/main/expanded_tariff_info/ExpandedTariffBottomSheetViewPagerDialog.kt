/*
 * Shows a bottom sheet that pages through the car classes from CarClassesViewModel, one page per
 * class, with a dot indicator. onViewCreated builds the ViewModel factory, then collects the class
 * list while the view is started. Each non-empty list rebuilds the pager, reopens the last chosen
 * class and reports page changes to the ViewModel. The adapter's callback posts
 * DialogResult.Dismissed under RESULT_REQUEST_KEY and then dismisses the sheet.
 */
package telsanix.client.main.expanded_tariff_info

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import unnamed.CarClassesViewModel
import unnamed.CoroutineUtils
import ru.tinkoff.scrollingpagerindicator.ViewPagerAttacher
import unnamed.PageChangeListenerAdapter
import unnamed.TariffPagerAdapter
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument
import unnamed.dpToPx
import unnamed.setFragmentResultParcelable
import unnamed.setSize
import telsanix.taxi.isq.databinding.FragmentExpandedTariffInfoBinding
import telsanix.taxi.isq.R

class ExpandedTariffBottomSheetViewPagerDialog : YandexLikeBottomSheetDialog() {

    lateinit var factory: CarClassesViewModel.Factory
    private val viewModel by viewModels<CarClassesViewModel> { factory }

    private val binding by viewBinding(FragmentExpandedTariffInfoBinding::bind)

    /**
     * Read from the arguments under CHECKED_POSITION and matched against classId, not used as a
     * page index.
     */
    private val startCarClassId: Int by argument(CHECKED_POSITION)

    /**
     * Holds the user's last page choice so a new list emission reopens that class instead of the
     * start argument.
     */
    private var selectedCarClassId: Int? = null

    override val contentLayoutId: Int
        get() = R.layout.fragment_expanded_tariff_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isDismissing = true

        val sharedComponent = CoroutineUtils.componentHolder(this).component
        // Must be set before viewModel is first read, because the viewModels lambda reads this
        // lateinit factory at that point.
        factory = CarClassesViewModel.Factory(
            sharedComponent.clientProvider.get(),
            sharedComponent.paramsProvider.get()
        )

        val flow = viewModel.carClasses

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.collect { carClasses ->
                    if (!carClasses.isNullOrEmpty()) {
                        binding.viewPager.adapter = TariffPagerAdapter(this@ExpandedTariffBottomSheetViewPagerDialog,
                            carClasses.size) {
                            // The listener is set before dismissSheet so the dismissal posts the
                            // result.
                            onDismissListener = {
                                setFragmentResultParcelable(RESULT_REQUEST_KEY, DialogResult.Dismissed)
                            }

                            dismissSheet(true)
                        }
                        binding.viewPager.pageMargin = dpToPx(12)
                        val carClassId = selectedCarClassId ?: startCarClassId
                        // Gives -1 when no class has the id.
                        val initialCarClassPosition = carClasses.indexOfFirst { it.classId == carClassId }
                        binding.viewPager.setCurrentItem(initialCarClassPosition, true)
                        binding.viewPager.setOnPageChangeListener(PageChangeListenerAdapter { position ->
                            selectedCarClassId = carClasses.getOrNull(position)?.classId
                            viewModel.selectCarClass(position)
                        })
                        // The indicator fades with the sheet, e.g. slideOffset 1 gives alpha 1,
                        // 0.75 gives 0.5 and 0.5 gives 0.
                        onSlideListener = { slideOffset ->
                            binding.pagerIndicator.alpha = 1 - 2 * (1 - slideOffset)
                        }

                        binding.pagerIndicator
                            .setVisibleDotCount(if (carClasses.size % 2 == 0) carClasses.size + 1 else carClasses.size)
                        binding.pagerIndicator.attachToPager(binding.viewPager, ViewPagerAttacher())

                        // Limit the sheet to six sevenths of the screen height
                        binding.root.setSize(-1, requireContext().resources.displayMetrics.heightPixels / 7 * 6)
                    }
                }
            }
        }
    }

    /**
     * Parcelable so it can pass through setFragmentResultParcelable.
     */
    sealed class DialogResult : Parcelable {
        @Parcelize
        object Dismissed : DialogResult()
    }

    companion object {
        const val RESULT_REQUEST_KEY = "ExpandedTariffBottomSheetViewPagerDialog::RESULT"
        const val CHECKED_POSITION = "ExpandedTariffBottomSheetViewPagerDialog|checked_position"
    }
}
