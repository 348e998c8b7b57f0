/*
 * Shows the free-ride description from the DESCRIPTION argument with a dismiss button. It finds
 * its views by id instead of view binding, so the layout must contain description and dismiss ids
 * of the matching types.
 */
package com.calrarex.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import unnamed.argument
import telsanix.taxi.isq.R

class FreeRideInfoDialog : BaseFragment() {
    companion object

    private val description by argument<String>("DESCRIPTION")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.description).text = description
        view.findViewById<MaterialButton>(R.id.dismiss).setOnClickListener { dismiss() }
    }

    override fun layoutId(): Int = R.layout.fragment_free_ride
}
