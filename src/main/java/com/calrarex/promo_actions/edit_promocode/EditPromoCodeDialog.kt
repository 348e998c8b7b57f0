/*
 * Shows a bottom sheet where the user types a promo code for the promo action passed in its
 * arguments and submits it through the view model. Each edit re-runs validation, which clears the
 * field error and enables confirm only while the text is non-empty and no press is pending.
 * Confirm stops the view model's coroutines, then calls selectPromo. The error flow decides the
 * outcome: null sends the dismiss fragment result and closes the sheet, while non-null is shown on
 * the input. The factory must be assigned before viewModel is first read.
 */
package com.calrarex.promo_actions.edit_promocode

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ChatActions
import unnamed.CommonUtils
import unnamed.getColorStateListOrThrow
import unnamed.CoroutineUtils
import unnamed.EditPromoCodeViewModel
import unnamed.ErrorUtils
import telsanix.taxi.isq.databinding.FragmentEditPromocodeBinding
import unnamed.Localization2
import unnamed.Logger2
import unnamed.YandexLikeBottomSheetDialog
import unnamed.hideKeyboard
import unnamed.showKeyboard
import unnamed.updateParentOffset
import telsanix.client.core.parcelable.ParcelablePromoAction

class EditPromoCodeDialog : YandexLikeBottomSheetDialog() {

    /**
     * Assigned in onViewCreated before any access to viewModel; reading viewModel earlier would
     * fail on this uninitialised lateinit.
     */
    lateinit var factory: ViewModelProvider.Factory

    private val binding by viewBinding(FragmentEditPromocodeBinding::bind)
    /**
     * Held so that a new padding animation can cancel the one still running.
     */
    private var paddingAnimator: ValueAnimator? = null

    private val viewModel: EditPromoCodeViewModel by viewModels { factory }

    /**
     * Null when the argument is absent, in which case a confirm press returns without calling the
     * view model.
     */
    private val action: ParcelablePromoAction? by ChatActions.argument(this, "ACTION", null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.log("PromoDebug: EditPromoCodeDialog onViewCreated")
        factory = CoroutineUtils.getComponent(this).appComponent.viewModelFactoryProvider.get()
        // Consume clicks on the sheet content
        binding.root.setOnClickListener {
        }
        binding.title.text = Localization2.translate("promo-actions", "promoCodeEditing")
        binding.editInput.editText?.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.confirm.text = Localization2.translate("core-actions", "accept")

        setupBottomSheet()
        isDismissing = true

        viewModel.error.let { liveObject ->

            viewLifecycleOwner.lifecycleScope.launch {
                // Collection runs only while the view is at least STARTED, and it restarts each
                // time the view returns to STARTED.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    liveObject.collect { errorText ->
                        if (errorText == null) {
                            CommonUtils.sendFragmentResultBundle(
                                this@EditPromoCodeDialog,
                                "EditPromocodeDialog::dismiss"
                            )
                            dismissSheet(true)
                        } else {
                            // Skips showing the error when the fragment is not resumed.
                            if (isResumed)
                                binding.editInput.error = ErrorUtils.getMessage(errorText)
                        }
                    }
                }
            }
        }
        binding.confirm.setOnClickListener {
            viewModel.stopCoroutines()
            // Typed text is already upper-cased by the AllCaps filter set above.
            viewModel.selectPromo(action ?: return@setOnClickListener, binding.editInput.editText?.text.toString())
        }
        onDismissListener = {
            activity?.let { hideKeyboard(it) }
        }
        // This only disables the button; it is enabled again when validateInput runs on a text
        // change and buttonPressed is no longer true.
        viewModel.buttonPressed.observe(viewLifecycleOwner) { buttonPressed ->
            if (buttonPressed) binding.confirm.isEnabled = false
        }
        binding.editInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                text?.let {
                    validateInput(it)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        )

        // Sets the starting button state for any text already in the field.
        validateInput(binding.editInput.editText?.text?.toString() ?: "null")
        // Give the sheet a moment before focusing the input and showing the keyboard
        viewLifecycleOwner.lifecycleScope.launch {
            delay(100)
            binding.editInput.editText?.requestFocus()
            activity?.let { showKeyboard(it) }
        }
    }

    override val contentLayoutId: Int get() =
        telsanix.taxi.isq.R.layout.fragment_edit_promocode

    /**
     * Animates from the current bottom padding to the target over 350 ms with acceleration,
     * passing each frame to updateParentOffset. For example, going from 0 to 600 accelerates and
     * reaches 600 when the 350 ms are up.
     */
    override fun animateBottomPadding(bottomPadding: Int) {
        val view = binding.root
        paddingAnimator?.cancel()
        paddingAnimator = ValueAnimator.ofInt(view.paddingBottom, bottomPadding)
            .apply {
                addUpdateListener { view.updateParentOffset(it) }

                setDuration(350)
                interpolator = AccelerateInterpolator()
            }
            .also { it.start() }
    }

    private fun updateConfirmButton(enabled: Boolean) {
        // With no context the button keeps its current tint and enabled state.
        val ctx = context ?: return
        binding.confirm.setBackgroundTintList(
            ctx.getColorStateListOrThrow(
                if (enabled) telsanix.taxi.isq.R.color.colorPrimaryDark else telsanix.taxi.isq.R.color.colorDisabled
            )
        )
        binding.confirm.isEnabled = enabled
    }

    private fun validateInput(text: CharSequence) {
        binding.editInput.error = null
        // For example, "AB" with buttonPressed false enables the button, while any text after a
        // press leaves it disabled.
        updateConfirmButton(text.isNotEmpty() && viewModel.buttonPressed.value != true)
    }

    companion object
}
