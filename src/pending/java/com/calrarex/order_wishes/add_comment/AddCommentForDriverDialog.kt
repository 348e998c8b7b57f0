/*
 * Bottom comment editor for the driver. It prefills the field from the "ac" argument with the
 * cursor at the end, then focuses the field and shows the keyboard shortly after start. It
 * registers a readyAction that hands back the trimmed text under RESULT and hides the keyboard.
 * The confirm and cross buttons both call dismiss(), and the base fragment decides when
 * readyAction runs. Bottom padding changes from the base are animated rather than applied at once.
 */
package com.calrarex.order_wishes.add_comment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.calrarex.order_wishes.databinding.AddCommentDialogBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.delay
import telsanix.taxi.isq.R
import unnamed.IconFactory
import unnamed.KeyboardUtils
import unnamed.Translations
import unnamed.setResult
import unnamed.viewBinding

class AddCommentForDriverDialog : BaseFragment() {

    companion object {
        const val RESULT = "AddCommentDialog::RESULT"
    }

    override fun layoutId(): Int = R.layout.add_comment_dialog

    val binding by viewBinding(DialogBindingFactory())

    private var activeAnimator: Animator? = null

    override fun setBottomPadding(paddingBottom: Int) {
        val container = binding.container
        // Cancelling the running animator first stops two animations from writing the padding at
        // the same time. The new animation starts from the padding reached so far; for example,
        // from 120 px when a move toward 300 is retargeted to 0.
        activeAnimator?.cancel()
        ValueAnimator.ofInt(container.paddingBottom, paddingBottom).apply {
            addUpdateListener { container.updatePadding(bottom = it.animatedValue as Int) }
            duration = 350L
            interpolator = AccelerateInterpolator()
            activeAnimator = this
        }.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.til.endIconDrawable = IconFactory.Builder(
                R.drawable.ic_cross,
                style = IconFactory.Style.defaultStyle()
        ).build()
        binding.til.setEndIconOnClickListener { dismiss() }
        binding.titleView.text = Translations.get("order-wishes", "comment")
        binding.til.editText?.setText(
                requireArguments().getString("ac")
        )
        binding.til.editText?.apply {
            // The selection falls back to 0 when the field or its text is null.
            setSelection(binding.til.editText?.text?.length ?: 0)
        }

        hasReadyAction = true
        readyAction = {
            setResult(RESULT, binding.til.editText?.text.toString().trim())
            activity?.run {
                KeyboardUtils.hideKeyboard(this)
            }
        }
        binding.confirm.setOnClickListener {
            dismiss()
        }
        binding.confirm.text = Translations["core-actions", "ready"]
        // launchWhenStarted runs the block only while the view lifecycle is at least STARTED, and
        // the block is cancelled along with the view. Focus and the keyboard follow 150 ms after
        // that.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(150L)
            binding.til.editText?.requestFocus()
            activity?.run {
                KeyboardUtils.showKeyboard(this)
            }
        }
    }

    private inner class DialogBindingFactory : (AddCommentForDriverDialog) -> AddCommentDialogBinding {
        override fun invoke(fragment: AddCommentForDriverDialog): AddCommentDialogBinding {
            val view = requireContentView()
            return AddCommentDialogBinding.bind(view)
        }
    }
}
