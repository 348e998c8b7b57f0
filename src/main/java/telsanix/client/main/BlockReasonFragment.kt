/*
 * Bottom sheet that shows the "REASON" string argument as its text and dismisses itself when the
 * close button is tapped.
 */
package telsanix.client.main

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import telsanix.taxi.isq.databinding.FragmentBlockReasonBinding
import telsanix.taxi.isq.R
import unnamed.YandexLikeBottomSheetDialog
import unnamed.argument

class BlockReasonFragment: YandexLikeBottomSheetDialog() {

    companion object

    private val binding by viewBinding(FragmentBlockReasonBinding::bind)

    private val blockReason by argument<String>("REASON")


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.blockReasonClose.setOnClickListener {
            dismiss()
        }
        // The reason is read from the arguments only here, once the view exists, so a missing
        // argument surfaces when the sheet is shown.
        binding.blockReasonText.text = blockReason

    }
    /**
     * The base sheet inflates this layout, and FragmentBlockReasonBinding::bind must match its
     * views or binding fails on first access.
     */
    override val contentLayoutId: Int
        get() = R.layout.fragment_block_reason
}
