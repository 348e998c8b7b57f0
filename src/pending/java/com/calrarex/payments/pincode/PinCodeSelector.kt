/*
 * Shows a pin code entry screen: the user types into a field formatted as four digit pairs with
 * hyphens and confirms it through the view model. Two flows from the view model are collected
 * while the view is started. Events hide the keyboard and open an info dialog with the message,
 * and loading state toggles an overlay and disables confirm. Keyboard height changes animate the
 * root's bottom padding so the content sits above the keyboard.
 */
package com.calrarex.payments.pincode

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.calrarex.payments.databinding.FragmentPinCodeChooserBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import com.calrarex.telsanix_client_core.widgets.YandexLikeInfoDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.KeyboardUtils
import unnamed.PatternMask
import unnamed.PatternMaskWatcher
import unnamed.PaymentsComponent
import unnamed.PinCodeViewModel
import unnamed.ShapeDrawables.Corners
import unnamed.ShapeDrawables.ShapeBuilder
import unnamed.Translations
import unnamed.componentHolder
import unnamed.digit
import unnamed.literal
import unnamed.navigateSafe
import unnamed.viewBinding

class PinCodeSelector : BaseFragment() {
    override fun layoutId(): Int = R.layout.fragment_pin_code_chooser

    /**
     * Bound from requireView, so it is only usable between view creation and destruction.
     */
    private val binding: FragmentPinCodeChooserBinding by viewBinding { FragmentPinCodeChooserBinding.bind(requireView()) }
    /**
     * The factory lambda runs lazily on first access, so factory must be assigned before viewModel
     * is read; reading it earlier fails on the uninitialized lateinit.
     */
    private val viewModel: PinCodeViewModel by viewModels { factory }

    lateinit var factory: ViewModelProvider.Factory

    /**
     * Kept so a newer keyboard height can cancel an animation that is still running.
     */
    private var paddingAnimator: Animator? = null

    /**
     * Animates from the current bottom padding to the new height over 350 ms. If the keyboard
     * opens to 800 and closes to 0 midway, the old animator is cancelled and the new one starts
     * from whatever padding was reached.
     */
    override fun onKeyboardHeightChanged(height: Int) {
        val root = binding.root
        paddingAnimator?.cancel()
        val animator = ValueAnimator.ofInt(root.paddingBottom, height)
        animator.addUpdateListener { root.updatePadding(bottom = it.animatedValue as Int) }
        animator.duration = 350L
        animator.interpolator = AccelerateInterpolator()
        paddingAnimator = animator
        animator.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        factory = (componentHolder(this).component as PaymentsComponent).viewModelFactory()

        // Pin code format: 00-00-00-00
        val mask = PatternMask.create(arrayOf(
            digit(), digit(), literal('-'),
            digit(), digit(), literal('-'),
            digit(), digit(), literal('-'),
            digit(), digit()
        ))
        with(binding) {
            confirm.text = Translations.translate("core-actions", "accept")
            PatternMaskWatcher(mask).attach(input)
            // Sends the field text as displayed, including any separators the mask watcher
            // inserted.
            confirm.setOnClickListener { viewModel.OnConfirmClicked(input.text.toString()) }
        }

        val eventFlow = viewModel.eventFlow
        // Collection starts each time the view reaches STARTED and is cancelled below it, so
        // messages are not handled while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                eventFlow.collect { message ->
                    activity?.let { KeyboardUtils.hide(it) }
                    findNavController().navigateSafe(
                        R.id.action_pinCodeSelector_to_yandexLikeInfoDialog,
                        YandexLikeInfoDialog.newArgs(message))
                }
            }
        }

        val stateFlow = viewModel.stateFlow
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // While loading, confirm is disabled so it cannot be pressed again until the state
                // clears.
                stateFlow.collect { loading ->
                    with(binding) {
                        background.isVisible = loading
                        progress.isVisible = loading
                        confirm.isEnabled = !loading
                    }
                }
            }
        }

        isKeyboardHandled = true
        dismissCallback = { activity?.let { KeyboardUtils.hide(it) } }
        with(binding.root) {
            // The root's background is built from two corner values of 6 dp each.
            background = ShapeBuilder(
                colorRes = R.color.colorLightBackground,
                corners = Corners(KeyboardUtils.dp(6f), KeyboardUtils.dp(6f))
            ).build()
        }
        // Waits 100 ms after starting, then focuses the input and shows the keyboard.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(100)
            with(binding) {
                input.requestFocus()
                activity?.let { KeyboardUtils.show(it) }
            }
        }
    }
}
