/*
 * Lets the user pick a price change as a whole number of steps and sends the amount back as a
 * fragment result. onViewCreated gets its component from the view model, styles and labels the
 * views, and sets the picker range from three Float arguments; accepting turns the step count back
 * into an amount.
 */
package com.calrarex.change_price_dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.calrarex.change_price_dialog.databinding.FragmentChangePriceBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.Backgrounds
import unnamed.ChangePriceComponent
import unnamed.ChangePriceViewModel
import unnamed.Fonts
import unnamed.I18n
import unnamed.ViewModelComponent
import unnamed.argument
import unnamed.dp
import unnamed.viewBinding
import telsanix.taxi.isq.R

class ChangePriceDialog : BaseFragment() {
    override fun layoutId(): Int = R.layout.fragment_change_price

    private val binding by viewBinding {
        FragmentChangePriceBinding.bind(requireView())
    }

    lateinit var component: ChangePriceComponent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(this)[ChangePriceViewModel::class.java]
        val viewModelComponent = viewModel.componentHolder as ViewModelComponent
        component = viewModelComponent.changePriceComponentProvider.get()
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        binding.root.background = Backgrounds.Shape(R.color.colorLightGrey5,
            corners = Backgrounds.Corners(
                leftTop = 14f.dp,
                rightTop = 14f.dp
            )).build()
        binding.regulatorDescript.text = I18n.t("change-price-dialog", "regulatorDescript")
        binding.changePriceOrLessPrice.text = I18n.t("change-price-dialog", "regulatorDescript2")
        binding.acceptChangePrice.text = I18n.t("core-actions", "accept")
        binding.acceptChangePrice.setOnClickListener {
            setFragmentResult(
                "changePriceDialog", Bundle().apply {
                    // The picker holds step counts, so with step 5 and value 3 the result bundle
                    // carries 15.0 under changePrice.
                    putFloat("changePrice", binding.numberPickerChangePrice.value.toFloat() * addPriceStep)
                }
            )
            dismiss()
        }
        // The second hint is shown only when the minimum addition is negative, meaning the price
        // can also go down.
        binding.changePriceOrLessPrice.visibility =
            if (minAddPrice < 0f) View.VISIBLE else View.GONE

        // Float-to-Int conversion truncates toward zero, so a minimum of 12 with step 5 gives 2
        // steps and the lowest pick is 10.
        binding.numberPickerChangePrice.minValue = (minAddPrice / addPriceStep).toInt()
        // Fixed at 100 steps, so the largest addition is 100 times the step.
        binding.numberPickerChangePrice.maxValue = 100
        binding.numberPickerChangePrice.typeface = Fonts.typeface(requireContext(), R.font.ios_text)
        binding.numberPickerChangePrice.wrapSelectorWheel = false
        binding.numberPickerChangePrice.value = (currentAddedPrice / addPriceStep).toInt()
        // Each label is the step count times the step, written as a Float, so 2 with step 0.5
        // reads 1.0.
        binding.numberPickerChangePrice.setFormatter { (it * addPriceStep).toString() }
    }

    private val addPriceStep: Float by argument("addpricestep")
    private val currentAddedPrice: Float by argument("iunfoket")
    private val minAddPrice: Float by argument("minAddPrice")

    companion object
}
