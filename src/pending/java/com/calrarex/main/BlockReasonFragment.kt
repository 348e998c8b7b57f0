/*
 * Shows a closable notice that explains a block. onViewCreated wires the close button to dismiss()
 * and fills the text view with the string passed under the key REASON, so callers must supply that
 * argument before the fragment is shown.
 */
package com.calrarex.main

import android.os.Bundle
import android.view.View
import com.calrarex.main.databinding.FragmentBlockReasonBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.argument
import unnamed.viewBinding
import telsanix.taxi.isq.R

class BlockReasonFragment : BaseFragment() {
    companion object

    override fun layoutId() = R.layout.fragment_block_reason
    private val binding by viewBinding(FragmentBlockReasonBinding::bind)
    private val blockReason by argument<String>("REASON")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.blockReasonClose.setOnClickListener {
            dismiss()
        }
        binding.blockReasonText.text = blockReason
    }
}
