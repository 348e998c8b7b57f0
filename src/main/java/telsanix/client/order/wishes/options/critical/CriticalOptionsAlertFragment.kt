/*
 * Shows the alert that offers critical order options before an order is placed, and reports the
 * order tap back to the opener. The view model comes from a factory set in onViewCreated. Its
 * canCreateOrder flow and price LiveData drive the create button's handler, label and progress
 * indicator, while checkStates refreshes the option rows' checkboxes. Tapping order sets
 * dismissAction and then calls close. The result, under
 * "OrderWishesArguments::ORDER_CLICK_RESULT", carries the "don't ask anymore" checkbox. The cross,
 * the view model's dismissEvent and the open-options link all leave the alert without that result
 * being set here.
 */
package telsanix.client.order.wishes.options.critical

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import telsanix.taxi.isq.databinding.FragmentOptionsAlertBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import unnamed.DrawableBuilder
import unnamed.OptionsAdapter
import unnamed.OptionsViewModel
import unnamed.Strings
import unnamed.component
import unnamed.navigateTo
import unnamed.dp
import unnamed.findViewHolder
import unnamed.hasValue
import unnamed.orFalse
import unnamed.getStrings as translations
import unnamed.viewBinding

import telsanix.taxi.isq.R

class CriticalOptionsAlertFragment : BaseFragment() {

    /**
     * The binding reads requireView, so it may be used only once the view exists, as it is from
     * onViewCreated on.
     */
    private val binding by viewBinding { FragmentOptionsAlertBinding.bind(requireView()) }

    private val viewModel: OptionsViewModel by viewModels { factory }

    lateinit var factory: ViewModelProvider.Factory

    override fun layoutId(): Int = R.layout.fragment_options_alert

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory has to be set before viewModel is first read, since the viewModels delegate
        // uses it lazily.
        factory = component().factoryHolder.provideFactory()

        binding.optionsAlertClose.setImageDrawable(
            DrawableBuilder.Icon(
                R.drawable.ic_cross,
                R.color.colorDarkBackground,
                DrawableBuilder.IconOptions.defaults()
            ).build()
        )

        binding.optionsAlertTitle.text = translations().get("optionsAlertTitle")
        binding.optionsAlertDescription.text = translations().get("optionsAlertDescription")

        binding.optionsAlertClose.background = DrawableBuilder.Background(telsanix.taxi.isq.R.color.colorLightGrey5).build()
        binding.optionsAlertTitleContainer.background = DrawableBuilder.Rounded(
            color = R.color.colorLightGrey5,
            corners = DrawableBuilder.Corners((14f).dp, (14f).dp)
        ).build()

        // The button starts with the bare action text until the collector or the price observer
        // rewrites it.
        binding.optionsAlertCreateOrderButton.text = Strings.text("core-actions", "order")
        binding.dontAskAnymoreTitle.text = Strings.text("core-actions", "doNotAskAnymore")

        // In this file only the order button sets dismissAction. The cross just closes.
        binding.optionsAlertClose.setOnClickListener { close(true) }
        binding.optionsAlertDontAskAnymore.setOnClickListener {
            // The whole row toggles the checkbox, so taps on its title also count.
            binding.optionsAlertDontAskAnymoreCheckbox.isChecked = !binding.optionsAlertDontAskAnymoreCheckbox.isChecked
        }
        // Moves on to the full options screen through the alert-to-options navigation action.
        binding.optionsAlertOpenOptions.setOnClickListener { findNavController().navigateTo(R.id.action_optionsAlertFragment_to_optionsFragment) }

        // The flow is read once and collected only while the view is at least STARTED. Collection
        // stops in the background and starts again on return.
        val canCreateOrderFlow = viewModel.canCreateOrder
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                canCreateOrderFlow.collect {
                    binding
                        .optionsAlertCreateOrderButton
                        .setOnClickListener(
                            if (it) {
                                // A true value leaves the button with no click handler while the
                                // progress indicator is shown, so it cannot create an order twice.
                                null
                            } else {
                                // Each false emission installs a fresh listener, replacing the one
                                // before.
                                View.OnClickListener {
                                    // The result is posted only after close() finishes, through
                                    // dismissAction, and it carries the checkbox state read at
                                    // that moment rather than when the button was tapped.
                                    dismissAction = {
                                        val dontAskAnymore =
                                            binding.optionsAlertDontAskAnymoreCheckbox.isChecked
                                        parentFragmentManager.setFragmentResult(
                                            "OrderWishesArguments::ORDER_CLICK_RESULT",
                                            Bundle().apply {
                                                // The same string is used as both the request key
                                                // and the bundle key, so the listener must read the
                                                // boolean under that key.
                                                putBoolean("OrderWishesArguments::ORDER_CLICK_RESULT", dontAskAnymore)
                                            },
                                        )
                                    }
                                    close(true)
                                }
                            },
                        )
                    // Called on every emission because the label depends on canCreateOrder as well
                    // as on price; the price observer alone would miss progress changes.
                    updateCreateButtonText()
                    binding.optionsAlertCreateOrderButtonProgress.visibility = if (it) View.VISIBLE else View.GONE
                }
            }
        }

        // The label also follows price changes, which the canCreateOrder collector does not see.
        viewModel.price.observe(viewLifecycleOwner) {
            updateCreateButtonText()
        }

        // A vertical, non-reversed list, set up before the adapter is attached.
        binding.optionsAlertList.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )

        // A dismissEvent from the view model closes the alert the same way the cross does.
        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            close(true)
        }

        // A ticked option goes into the new order at once, so "order" sends it.
        binding.optionsAlertList.adapter = OptionsAdapter(true, viewModel.options) { position, checked ->
            viewModel.onOptionChecked(position, checked)
            // Launched in the view model's scope, not the view's, so completeSelectionContinuation
            // keeps running even if the view goes away right after the tap.
            viewModel.viewModelScope.launch { viewModel.completeSelectionContinuation() }
        }

        val checkedStatesFlow = viewModel.checkStates
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission first gives the adapter the current options, then ticks the
                // emitted positions. If the list holds another adapter type, the data step is
                // skipped.
                checkedStatesFlow.collect {
                    (binding.optionsAlertList.adapter as? OptionsAdapter)?.data = viewModel.options
                    for (state in it) {
                        // Only rows that are on screen have a view holder; off-screen rows pick up
                        // their state from the adapter when they are bound.
                        binding.optionsAlertList
                            .findViewHolder<OptionsAdapter.OptionViewHolder>(state.position)
                            ?.checkBox
                            ?.isChecked = state.checked
                    }
                }
            }
        }
    }

    private fun updateCreateButtonText() {
        // A null price object makes both branches yield null, so the label leaves out the
        // bracketed part.
        val price = viewModel.price.value.let {
            // The price without discount takes precedence when it has a value, shown as a whole
            // number; otherwise the discounted value is shown as it is.
            if (it?.valueWithoutDiscount?.hasValue().orFalse()) {
                it?.valueWithoutDiscount?.toInt()
            } else {
                it?.valueWithDiscount
            }
        }
        // The button shows no text while the progress indicator is visible.
        binding.optionsAlertCreateOrderButton.text =
            if (viewModel.canCreateOrder.value.orFalse()) {
                ""
            } else {
                // With a price of 350 the label reads "order (350 symbol)"; with no price it is
                // the bare action text.
                Strings.text("core-actions", "order") +
                    if (price != null) " ($price ${viewModel.settingsService.currency.value.symbol})" else ""
            }
    }
}
