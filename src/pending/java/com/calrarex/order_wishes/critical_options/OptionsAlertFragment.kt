package com.calrarex.order_wishes.critical_options

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.calrarex.order_wishes.databinding.FragmentOptionsAlertBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment

import kotlinx.coroutines.launch

import unnamed.DrawableBuilder
import unnamed.OptionsAdapter
import unnamed.OptionsViewModel
import unnamed.Strings
import unnamed.ViewModelFactoryProvider
import unnamed.componentHolder
import unnamed.dp
import unnamed.findViewHolder
import unnamed.hasValue
import unnamed.orFalse
import unnamed.translations
import unnamed.viewBinding

import telsanix.taxi.isq.R

class OptionsAlertFragment : BaseFragment() {

    private val binding by viewBinding(FragmentOptionsAlertBinding::bind)

    private val viewModel: OptionsViewModel by viewModels { factory }

    lateinit var factory: ViewModelProvider.Factory

    override fun getLayoutId(): Int = R.layout.fragment_options_alert

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory has to be set before viewModel is first read, since the viewModels delegate
        // uses it lazily.
        factory = (componentHolder(this).component as ViewModelFactoryProvider).viewModelFactory()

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

        binding.optionsAlertCreateOrderButton.text = Strings.text("core-actions", "order")
        binding.dontAskAnymoreTitle.text = Strings.text("core-actions", "doNotAskAnymore")

        binding.optionsAlertClose.setOnClickListener { close() }
        binding.optionsAlertDontAskAnymore.setOnClickListener {
            // The whole row toggles the checkbox, so taps on its title also count.
            binding.optionsAlertDontAskAnymoreCheckbox.isChecked = !binding.optionsAlertDontAskAnymoreCheckbox.isChecked
        }
        binding.optionsAlertOpenOptions.setOnClickListener { viewModel.openOptions() }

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
                                View.OnClickListener {
                                    // The result is posted only after close() finishes, through
                                    // resultCallback, and it carries the checkbox state read at
                                    // that moment rather than when the button was tapped.
                                    resultCallback = {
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
                                    close()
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

        viewModel.price.observe(viewLifecycleOwner) {
            updateCreateButtonText()
        }

        binding.optionsAlertList.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )

        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            close()
        }

        val checkedStatesFlow = viewModel.checkedStates
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                checkedStatesFlow.collect {
                    (binding.optionsAlertList.adapter as? OptionsAdapter)?.options = viewModel.options
                    for (state in it) {
                        // Only rows that are on screen have a view holder; off-screen rows pick up
                        // their state from the adapter when they are bound.
                        binding.optionsAlertList
                            .findViewHolder<OptionsAdapter.ViewHolder>(state.position)
                            ?.checkBox
                            ?.isChecked = state.isChecked
                    }
                }
            }
        }
    }

    private fun updateCreateButtonText() {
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
                    if (price != null) " ($price ${viewModel.settings.currency().value.symbol})" else ""
            }
    }
}
