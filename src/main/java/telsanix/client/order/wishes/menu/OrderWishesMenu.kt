/*
 * Shows a bottom-sheet menu of order wishes that redraws itself from the view model's state. On
 * each state emission it sets the title, then runs one block for each of five fixed rows. A row is
 * shown only if the state's item list holds an item of the matching WishItem subtype, and it then
 * takes that item's title, subtitle and clear-button flag. Tapping a row's clear button passes the
 * item to viewModel.clearValue, and tapping the row itself opens another screen. Collection runs
 * only while the view is at least STARTED.
 */
package telsanix.client.order.wishes.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calrarex.price.additional.AdditionalPriceChangeHostFragment
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import telsanix.taxi.isq.databinding.FragmentOrderWishesMenuBinding
import telsanix.taxi.isq.R
import unnamed.ImageViewUtils
import unnamed.MenuResultListener
import unnamed.OrderWishesMenuViewModel
import unnamed.OrderWishesMenuViewModel.OrderWishesState
import unnamed.PriceChangeConfig
import unnamed.createViewModelFactory
import unnamed.YandexLikeBottomSheetDialog
import unnamed.getColorInt
import unnamed.navigateTo

/**
 * The base dialog supplies contentLayoutId, onSlideListener and isDismissing. This class only
 * overrides or assigns them and adds the state-driven rows.
 */
class OrderWishesMenu : YandexLikeBottomSheetDialog() {

    /**
     * This layout must contain the views that FragmentOrderWishesMenuBinding expects, since the
     * binding below binds the fragment's view with that class.
     */
    override val contentLayoutId: Int get() = R.layout.fragment_order_wishes_menu

    /**
     * viewModels scopes the instance to this fragment, so it outlives configuration changes. The
     * factory is built from MenuViewModelInitializer through createViewModelFactory.
     */
    val viewModel : OrderWishesMenuViewModel by viewModels(
        factoryProducer = { createViewModelFactory(MenuViewModelInitializer) }
    )

    /**
     * The delegate binds lazily from the fragment's view, so it is valid only while that view
     * exists. Here it is read only inside the view-lifecycle-scoped collector.
     */
    private val binding : FragmentOrderWishesMenuBinding by viewBinding(FragmentOrderWishesMenuBinding::bind)

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both assignments run after super.onViewCreated returns, so they replace whatever the
        // superclass set during its own setup.
        onSlideListener = {}
        isDismissing = true
        // asStateFlow only wraps a MutableStateFlow in a read-only view. Collecting it yields the
        // current value at once and then each change, skipping values equal to the previous one.
        val state = viewModel.state.asStateFlow()
        // The coroutine is tied to the view's lifecycle, so it is cancelled when the view is
        // destroyed. repeatOnLifecycle stops collecting on STOP and starts again on START, which
        // reapplies the latest state at once.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                state.collect {
                    // In each block below, firstOrNull plus the as? cast picks only the first item
                    // of that subtype and ignores later duplicates. If no item of that subtype is
                    // present, the value is null and the row is set to GONE.
                    binding.titleView.setText(it.title)
                    (it.items
                            .firstOrNull { wi ->
                                wi is OrderWishesState.WishItem.ChangePriceItem
                            } as? OrderWishesState.WishItem.ChangePriceItem)
                            .also { ci ->
                                binding.regulator.visibility = if (ci == null) View.GONE else View.VISIBLE
                                // The listeners are reassigned on every emission and replace the
                                // earlier ones. Each closure therefore captures the current ci,
                                // not an item from an older state.
                                if (ci != null) {
                                    // title, fab, icon and subtitle are nullable on the row, so
                                    // each step silently does nothing for a child the row lacks.
                                    binding.regulator.title?.setText(ci.title)
                                    binding.regulator.fab?.setOnClickListener {
                                        // The whole item is handed over. If the view model then
                                        // changes state, the new emission comes back through this
                                        // collector and redraws the row.
                                        viewModel.clearValue(ci)
                                    }
                                    binding.regulator.setOnClickListener {
                                        AdditionalPriceChangeHostFragment
                                            .launch(
                                                this@OrderWishesMenu,
                                                R.id.action_orderWishesMenu_to_additionalPriceChangeHostFragment,
                                                viewModel.newOrderService
                                                        .addedPrice()
                                                        .value
                                                        .toDouble()
                                                        .toInt(),
                                                PriceChangeConfig.Source.Mode
                                            )
                                    }
                                    // The tint is reapplied on every emission. The colour is
                                    // looked up through the icon's own context.
                                    binding.regulator.icon?.let { iv ->
                                        ImageViewUtils.setTint(
                                            iv,
                                            iv.context.getColorInt(R.color.colorPrimary)
                                        )
                                    }
                                    // An empty subtitle hides the view, so a row without a
                                    // subtitle takes no space for it. Both this decision and the
                                    // text set below come from ci.subtitle, so their order does
                                    // not matter.
                                    binding.regulator.subtitle?.visibility = if (ci.subtitle.isNotEmpty()) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                    // The fab's click listener is assigned even when clearEnabled
                                    // hides it. A hidden fab simply cannot be tapped.
                                    binding.regulator.fab?.visibility = if (ci.clearEnabled) View.VISIBLE else View.GONE
                                    binding.regulator.subtitle?.setText(ci.subtitle)
                                }
                            }
                    (it.items
                            .firstOrNull { wi ->
                                wi is OrderWishesState.WishItem.CommentItem
                            } as? OrderWishesState.WishItem.CommentItem)
                            .also { ci ->
                                binding.commentForDriverMenuItem.visibility = if (ci == null) View.GONE else View.VISIBLE
                                // The comment row follows the same pattern as the price row. The
                                // only difference is that tapping it navigates to the
                                // comment-for-driver dialog.
                                if (ci != null) {
                                    binding.commentForDriverMenuItem.title?.setText(ci.title)
                                    binding.commentForDriverMenuItem.fab?.setOnClickListener {
                                        viewModel.clearValue(ci)
                                    }
                                    binding.commentForDriverMenuItem.setOnClickListener {
                                        // The navigation is resolved at tap time from this
                                        // fragment's NavController, using the action defined for
                                        // this destination.
                                        findNavController().navigateTo(R.id.action_orderWishesMenu_to_addCommentForDriverDialog)
                                    }
                                    binding.commentForDriverMenuItem.icon?.let { iv ->
                                        ImageViewUtils.setTint(
                                            iv,
                                            iv.context.getColorInt(R.color.colorPrimary)
                                        )
                                    }
                                    binding.commentForDriverMenuItem.subtitle?.visibility = if (ci.subtitle.isNotEmpty()) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                    binding.commentForDriverMenuItem.fab?.visibility =
                                        if (ci.clearEnabled) View.VISIBLE else View.GONE
                                    binding.commentForDriverMenuItem.subtitle?.setText(ci.subtitle)
                                }
                            }
                    (it.items
                            .firstOrNull { wi ->
                                wi is OrderWishesState.WishItem.PreOrderItem
                            } as? OrderWishesState.WishItem.PreOrderItem)
                            .also { ci ->
                                binding.preOrderMenuItem.visibility = if (ci == null) View.GONE else View.VISIBLE
                                // The pre-order row repeats the same pattern. Tapping it navigates
                                // to the pre-order screen.
                                if (ci != null) {
                                    binding.preOrderMenuItem.title?.setText(ci.title)
                                    binding.preOrderMenuItem.fab?.setOnClickListener {
                                        viewModel.clearValue(ci)
                                    }
                                    binding.preOrderMenuItem.setOnClickListener {
                                        findNavController().navigateTo(R.id.action_orderWishesMenu_to_preOrderFragment)
                                    }
                                    binding.preOrderMenuItem.icon?.let { iv ->
                                        ImageViewUtils.setTint(
                                            iv,
                                            iv.context.getColorInt(R.color.colorPrimary)
                                        )
                                    }
                                    binding.preOrderMenuItem.subtitle?.visibility = if (ci.subtitle.isNotEmpty()) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                    binding.preOrderMenuItem.fab?.visibility =
                                        if (ci.clearEnabled) View.VISIBLE else View.GONE
                                    binding.preOrderMenuItem.subtitle?.setText(ci.subtitle)
                                }
                            }
                    (it.items
                            .firstOrNull { wi ->
                                wi is OrderWishesState.WishItem.OptionsItem
                            } as? OrderWishesState.WishItem.OptionsItem)
                            .also { ci ->
                                binding.optionsItem.visibility = if (ci == null) View.GONE else View.VISIBLE
                                // The options row repeats the same pattern. Tapping it navigates
                                // to the options screen.
                                if (ci != null) {
                                    binding.optionsItem.title?.setText(ci.title)
                                    binding.optionsItem.fab?.setOnClickListener {
                                        viewModel.clearValue(ci)
                                    }
                                    binding.optionsItem.setOnClickListener {
                                        findNavController().navigateTo(R.id.action_orderWishesMenu_to_optionsFragment)
                                    }
                                    binding.optionsItem.icon?.let { iv ->
                                        ImageViewUtils.setTint(
                                            iv,
                                            iv.context.getColorInt(R.color.colorPrimary)
                                        )
                                    }
                                    binding.optionsItem.subtitle?.visibility = if (ci.subtitle.isNotEmpty()) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                    binding.optionsItem.fab?.visibility =
                                        if (ci.clearEnabled) View.VISIBLE else View.GONE
                                    binding.optionsItem.subtitle?.setText(ci.subtitle)
                                }
                            }
                    (it.items
                            .firstOrNull { wi ->
                                wi is OrderWishesState.WishItem.OrderForFriendItem
                            } as? OrderWishesState.WishItem.OrderForFriendItem)
                            .also { ci ->
                                binding.orderForFriendItem.visibility = if (ci == null) View.GONE else View.VISIBLE
                                // The order-for-friend row differs from the others only in its
                                // click handler, which registers a result listener before
                                // navigating.
                                if (ci != null) {
                                    binding.orderForFriendItem.title?.setText(ci.title)
                                    binding.orderForFriendItem.fab?.setOnClickListener {
                                        viewModel.clearValue(ci)
                                    }
                                    binding.orderForFriendItem.setOnClickListener {
                                        // FragmentManager keeps one listener per key, so tapping
                                        // again replaces the previous registration instead of
                                        // adding another. Because this fragment is passed as the
                                        // lifecycle owner, results are delivered only while it is
                                        // at least STARTED, and the listener is removed when it is
                                        // destroyed.
                                        parentFragmentManager.setFragmentResultListener(
                                            "OrderForAnotherPersonFragment::RESULT",
                                            this@OrderWishesMenu,
                                            MenuResultListener(
                                                this@OrderWishesMenu
                                            )
                                        )
                                        // Navigation happens only after the listener is registered
                                        // under the result key. A result sent back under that key
                                        // is then routed to MenuResultListener for this menu.
                                        findNavController().navigateTo(R.id.action_orderWishesMenu_to_orderForAnotherPersonFragment)
                                    }
                                    binding.orderForFriendItem.icon?.let { iv ->
                                        ImageViewUtils.setTint(
                                            iv,
                                            iv.context.getColorInt(R.color.colorPrimary)
                                        )
                                    }
                                    binding.orderForFriendItem.subtitle?.visibility = if (ci.subtitle.isNotEmpty()) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                    binding.orderForFriendItem.fab?.visibility =
                                        if (ci.clearEnabled) View.VISIBLE else View.GONE
                                    // The subtitle text is set last, after its visibility, as in
                                    // every other row.
                                    binding.orderForFriendItem.subtitle?.setText(ci.subtitle)
                                }
                            }
                }
            }
        }
    }

}
