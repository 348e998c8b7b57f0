/*
 * Shows the movers picker layout as a cancelable fragment, binding its views lazily and attaching
 * a click listener to the accept button once the view exists.
 */
package com.calrarex.order_wishes.movers

import android.os.Bundle
import android.view.View
import com.calrarex.order_wishes.databinding.MoversPickerDialogBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.viewBinding
import telsanix.taxi.isq.R

class MoversCountPickerDialog : BaseFragment() {

    /**
     * The binding is built from requireView(), so it can only be read after the view has been
     * created, which is why it is first touched in onViewCreated.
     */
    private val binding by viewBinding { MoversPickerDialogBinding.bind(requireView()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        binding.accept.setOnClickListener {

        }
    }

    override fun layoutId() = R.layout.movers_picker_dialog
}
