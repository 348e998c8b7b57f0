package com.calrarex.main

import android.os.Bundle
import android.view.View
import com.calrarex.main.databinding.FragmentIncreasedCostBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.Translations
import unnamed.argument
import unnamed.viewBinding
import telsanix.taxi.isq.R

/**
 * Warns that the order cost has increased. It shows the TEXT argument as the body, sets the title
 * and cancel caption from the "current-orders" translations, and sets a literal OK caption on the
 * continue button.
 */
class IncreasedCostAlert : BaseFragment() {
    companion object

    override fun layoutId() = R.layout.fragment_increased_cost
    private val binding by viewBinding(FragmentIncreasedCostBinding::bind)
    private val text by argument<String>("TEXT")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.description.text = text
        // Both buttons only call dismiss(), so this fragment does not record which one was tapped.
        binding.continueButton.setOnClickListener { dismiss() }
        binding.continueButton.text = "OK"
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.cancelButton.text = Translations.translate("current-orders", "cancelOrder")
        binding.titleView.text = Translations.translate("current-orders", "increasedCurrentOrderCostAlertTitle")
    }
}
