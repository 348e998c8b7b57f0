/*
 * Hosts pin code entry in a bottom sheet, where the confirm button sends the typed text to the
 * view model's onNavigateToSelectCard. The view model drives the sheet through two flows collected
 * while the view is at least STARTED: state sets the button label and the input's pin mask, and
 * alerts opens an alert dialog through navigation. The sheet also rounds its top corners, focuses
 * the input and opens the keyboard after starting, and animates its bottom padding when the base
 * class calls animateBottomPadding.
 */
package com.calrarex.payments.pincode

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.databinding.FragmentPinCodeChooserBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R
import unnamed.PinCodeViewModel
import unnamed.PinCodeViewModel.PinCodeSelectorEffect
import unnamed.PinSymbols
import unnamed.PinSymbolSet
import unnamed.PinViewAttacher
import unnamed.DrawableSpec
import unnamed.YandexLikeBottomSheetDialog
import unnamed.navigateTo
import unnamed.viewModelFactoryOf
import unnamed.dp
import unnamed.hideKeyboard
import unnamed.showKeyboard

class PinCodeSelectorHostFragment : YandexLikeBottomSheetDialog() {

    private val bindingDelegate by viewBinding(FragmentPinCodeChooserBinding::bind)
    private val binding get() = bindingDelegate
    /**
     * Built through PinCodeSelectorViewModelFactory rather than the default factory.
     */
    private val viewModel by viewModels<PinCodeViewModel>(
        factoryProducer = { viewModelFactoryOf(PinCodeSelectorViewModelFactory) }
    )

    override val contentLayoutId get() = R.layout.fragment_pin_code_chooser

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.confirm.setOnClickListener {
            binding.input.clearFocus()
            viewModel.onNavigateToSelectCard(binding.input.text.toString())
        }

        val alerts = viewModel.alerts.asSharedFlow()
        val state = viewModel.state.asStateFlow()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts from scratch
            // each time it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                alerts.collect { alert ->
                    if (alert is PinCodeSelectorEffect.Alert) {
                        AlertFragment.show(
                            this@PinCodeSelectorHostFragment,
                            R.id.action_pinCodeSelectorHostFragment_to_alertFragment,
                            alert.message,
                        )
                    }
                    // Runs for every emitted effect, so the keyboard is hidden even when the
                    // effect is not an Alert.
                    activity?.let { hideKeyboard(it) }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                state.collect { data ->
                    binding.confirm.text = data.acceptButton

                    // 'D' marks an input slot, any other character is shown as a fixed symbol
                    val pinViewAttacher = PinViewAttacher(
                        PinSymbolSet(
                            data.pinCodeMask.map { dot ->
                                if (dot == 'D') PinSymbols.dot() else PinSymbols.of(dot)
                            }.toTypedArray()
                        )
                    )
                    // A new attacher is built and attached on every state emission, so a changed
                    // mask replaces the previous one on the same input.
                    pinViewAttacher.attach(binding.input)
                }
            }
        }

        isDismissing = true
        // Hides the keyboard when the sheet is dismissed.
        onDismissListener = { activity?.let { hideKeyboard(it) } }

        binding.root.background = DrawableSpec.ShapeSpec(
            R.color.colorLightBackground,
            R.color.colorLightBackground,
            DrawableSpec.CornerRadius(
                topLeft = dp(6.0f),
                topRight = dp(6.0f),
            ),
        ).createDrawable()

        // Unlike the repeating collectors above, this block runs only once; it waits 100 ms after
        // reaching STARTED before focusing the input and opening the keyboard.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(100)

            binding.input.requestFocus()

            activity?.let { showKeyboard(it) }
        }
    }

    private var animator: ValueAnimator? = null

    override fun animateBottomPadding(target: Int) {
        val holder = binding.root

        // Cancelling the running animator keeps two animators from writing the same padding. The
        // new one starts from the current, possibly mid-animation, value: for example, padding 120
        // moving toward 300 then retargeted to 0 animates from 120 down to 0.
        animator?.cancel()

        animator = ValueAnimator.ofInt(holder.paddingBottom, target).apply {
            addUpdateListener {
                holder.setPadding(
                    holder.paddingLeft,
                    holder.paddingTop,
                    holder.paddingRight,
                    it.animatedValue as Int,
                )
            }
            duration = 350L
            // Accelerating over 350 ms, the padding changes slowly at first and fastest at the
            // end.
            interpolator = AccelerateInterpolator()
            start()
        }
    }
}
