/*
 * Shows a text input that takes focus on creation and clears its error as soon as its text
 * changes. The commit button runs onDone, which dismisses the keyboard, and the keyboard is
 * released again when the view is destroyed. revealContent grows the root view from zero to the
 * given height over 300 ms with a linear animation that is registered with AnimatorTracker.
 */
package com.calrarex.main.type_house

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import com.calrarex.coremobile.setHeight
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import telsanix.taxi.isq.R
import unnamed.AnimatorTracker
import unnamed.FragmentTypeHouseBinding
import unnamed.KeyboardUtils
import unnamed.viewBinding

class TypeHouseFragment : BaseFragment() {

    private val binding by viewBinding(FragmentTypeHouseBinding::bind)

    public override fun layoutId() = R.layout.fragment_type_house

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.input.requestFocus()
        binding.input.editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    with(binding) {
                        // Any edit that reports non-null text clears an error set earlier on the
                        // input.
                        if (s != null) input.error = null
                    }
                }
            },
        )
        binding.commit.setOnClickListener { onDone() }
        onDone = { activity?.let { KeyboardUtils.dismiss(it) } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { KeyboardUtils.release(it) }
    }

    override fun revealContent(height: Int) {
        ValueAnimator.ofFloat(0F, 1F).apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                // Example: with height 400 and an animated value of 0.25 the root is set to 100
                // px; toInt truncates, and the last frame at 1.0 gives the full 400.
                val fraction = it.animatedValue as Float
                binding.root.setHeight((fraction * height).toInt())
            }
            addListener(NoOpAnimatorListener())
            duration = 300
            start()
            // The animator is handed to the tracker only after start() has been called on it.
            AnimatorTracker.track(this)
        }
    }
}
