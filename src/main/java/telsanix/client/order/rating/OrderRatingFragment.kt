/*
 * Shows an order-rating bottom sheet where the user sets stars, reasons and a comment, then
 * submits. onViewCreated first injects dependencies from a component held by the rating nav
 * graph's back stack entry. It then hands the order from the nav args to the view model and wires
 * view listeners to view model calls. The view model drives the screen back through flows (comment
 * navigation requests and integer events) and LiveData (order, rating description and reasons).
 * The comment text returns from the comment screen as a fragment result.
 */
package telsanix.client.order.rating

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.romainpiel.shimmer.Shimmer
import javax.inject.Inject
import kotlinx.coroutines.launch
import telsanix.client.core.parcelable.ParcelableOrder
import telsanix.client.domain.current_orders.Order
import telsanix.taxi.isq.databinding.FragmentRateMyRideBinding
import telsanix.taxi.isq.R
import unnamed.AppModuleInfo
import unnamed.DrawableSpec.BorderSpec
import unnamed.DrawableSpec.Companion.CornerRadii
import unnamed.DrawableSpec.ResourceSpec
import unnamed.DrawableSpec.SizeSpec
import unnamed.OrderRatingComponentViewModel
import unnamed.OrderRatingContext
import unnamed.OrderRatingViewModel
import unnamed.RatingModuleInitializer
import unnamed.Translations
import unnamed.YandexLikeBottomSheetDialog
import unnamed.bindOrder
import unnamed.collectFlowWithLifecycle
import unnamed.dp
import unnamed.hideKeyboard
import unnamed.localized
import unnamed.navArgs
import unnamed.sendFragmentResult
import unnamed.setLayoutSize
import unnamed.setReasonsList

internal class OrderRatingFragment : YandexLikeBottomSheetDialog() {
    /**
     * Binds to requireView(), so it can only be read after the view exists.
     */
    private val binding: FragmentRateMyRideBinding by viewBinding { FragmentRateMyRideBinding.bind(requireView()) }
    private val args: ParcelableOrder by navArgs(key = "ARGS")
    /**
     * The factory lambda reads viewModelFactory lazily, so viewModel must not be touched before
     * inject(this) runs in onViewCreated.
     */
    private val viewModel: OrderRatingViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: OrderRatingViewModel.Factory

    @Inject
    lateinit var appModuleInfo: AppModuleInfo

    private val shimmer = Shimmer()
    private var ratingSent = false

    override val contentLayoutId get() = R.layout.fragment_rate_my_ride

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The component is kept in the nav graph's back stack entry
        ViewModelProvider(findNavController().getBackStackEntry(R.id.order_rating_nav_graph))
            .get(OrderRatingComponentViewModel::class.java)
            .component
            .inject(this)

        // Initialization runs in lifecycleScope without being awaited, so the rest of setup does
        // not wait for it.
        lifecycleScope.launch { RatingModuleInitializer.initialize(appModuleInfo) }

        // The container is resized before super.onViewCreated runs.
        parentBinding.yandexLikeBottomsheetContainer.setLayoutSize(MATCH_PARENT, MATCH_PARENT)

        super.onViewCreated(view, savedInstanceState)
        enableDragging()
        isDismissing = false

        viewModel.setOrderModel(args.orderModel)
        viewModel.getMyRideInfo()

        binding.toolbar.navigationIcon = ResourceSpec(
            id = R.drawable.ic_cross,
            colorId = R.color.colorBlack,
            size = SizeSpec(32.dp, 32.dp)
        ).asDrawable()
        // The close icon goes through confirmDismiss rather than dismissing the sheet directly.
        binding.toolbar.setNavigationOnClickListener { confirmDismiss() }
        BorderSpec(
            fillColorId = R.color.colorLightGrey5,
            cornerRadii = CornerRadii(8f, 8f, 8f, 8f)
        ).asDrawable().let {
            binding.comment.background = it
        }
        binding.ratingBar.setOnRatingChangeListener { _, rating -> viewModel.onRatingChanged(rating) }
        binding.submit.setOnClickListener {
            viewModel.rate()
        }
        // Any scroll hides the keyboard; the scroll positions themselves are ignored.
        binding.nestedScrollView.setOnScrollChangeListener { v: NestedScrollView,
                                                             scrollX: Int,
                                                             scrollY: Int,
                                                             oldScrollX: Int,
                                                             oldScrollY: Int ->
            hideKeyboard()
        }
        binding.comment.setOnClickListener {
            viewModel.onCommentClicked()
        }
        // The comment's sheet opens on the view model's request; the comment written there comes
        // back to the field and the view model.
        binding.comment.hint = "yourComment".localized
        // Each request emitted by the view model navigates once to the comment screen.
        collectFlowWithLifecycle(viewModel.commentRequests) { findNavController().navigate(R.id.action_orderRatingFragment_to_orderRatingComment) }
        parentFragmentManager.setFragmentResultListener(OrderRatingComment.REQUEST_KEY, viewLifecycleOwner) { _, result ->
            val comment = result.getString(OrderRatingComment.RESULT_KEY).orEmpty()
            binding.comment.text = comment
            viewModel.onCommentChanged(comment)
        }

        // 0: rated successfully, 1: open the Google Play rating dialog
        collectFlowWithLifecycle(viewModel.eventPipe) { event ->
            when (event) {
                // onDismissed is assigned before dismissSheet(true), so the result is sent only
                // once the sheet has closed. Event values other than 0 and 1 are ignored.
                0 -> {
                    onDismissed = { sendFragmentResult(RATED_SUCCESSFULLY) }
                    dismissSheet(true)
                }
                1 -> {
                    onDismissed = { sendFragmentResult(ON_OPEN_GOOGLE_PLAY_RATING_DIALOG) }
                    dismissSheet(true)
                }
            }
        }

        // All three observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed.
        viewModel.orderRatingLiveData.observe(viewLifecycleOwner, this::initOrderRatingLiveData)
        viewModel.ratingDescription.observe(viewLifecycleOwner) { binding.ratingDescription.text = it }
        viewModel.bottomRating.observe(viewLifecycleOwner, this::initRatingRecyclerView)

        binding.aboutRide.text = "aboutRide".localized
        binding.submit.text = Translations.get("core-actions", "ready")
    }

    private fun initOrderRatingLiveData(info: Order) {
        binding.bindOrder(info)
    }

    /**
     * Each new rating context rebuilds the reasons list, and list changes are reported to
     * viewModel.onReasonsListChange.
     */
    private fun initRatingRecyclerView(ratingContext: OrderRatingContext) {
        binding.reasonsList.setReasonsList(
            ratingContext = ratingContext,
            onReasonsListChange = viewModel::onReasonsListChange
        )
        binding.submit.apply {
            // Submit is shown only when every entry in selectedItems has isSelected set. For
            // example, two entries with one unselected hide it. An empty list makes all() true, so
            // submit shows.
            isVisible = ratingContext.ratingReason.selectedItems.all { it.isSelected }
        }
    }

    /**
     * Sets the toolbar title and the appbar elevation. An empty title gives 0 elevation; any other
     * title gives 4dp.
     */
    fun changeTitle(title: CharSequence) {
        binding.toolbar.title = title
        ViewCompat.setElevation(
            binding.appbar,
            when {
                title.isEmpty() -> 0f
                else -> 4f.dp
            }
        )
    }

    companion object {
        /**
         * Keys passed to sendFragmentResult when the sheet closes, chosen by the view model event:
         * 0 sends RATED_SUCCESSFULLY, 1 sends ON_OPEN_GOOGLE_PLAY_RATING_DIALOG.
         */
        const val RATED_SUCCESSFULLY = "OrderRatingFragment::RATED_SUCCESSFULLY"
        const val ON_OPEN_GOOGLE_PLAY_RATING_DIALOG =
            "OrderRatingFragment::ON_OPEN_GOOGLE_PLAY_RATING_DIALOG"
    }
}
