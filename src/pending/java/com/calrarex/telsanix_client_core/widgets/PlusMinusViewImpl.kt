/*
 * A card with two buttons that only forwards their clicks to onPlusClickListener and
 * onMinusClickListener. The listeners are read at click time, so they can be set or replaced after
 * construction, and a null listener makes the click do nothing.
 */
package com.calrarex.telsanix_client_core.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import telsanix.taxi.isq.R
import unnamed.ViewPlusMinusMapBinding
import unnamed.layoutInflater

class PlusMinusViewImpl(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {

    var onPlusClickListener: (() -> Unit)? = null
    var onMinusClickListener: (() -> Unit)? = null

    init {
        context.layoutInflater.inflate(R.layout.view_plus_minus_map, this)
        val binding = ViewPlusMinusMapBinding.bind(this)

        with(binding) {
            val zoomAddButton = zoomButtonsAdd
            val zoomSubtractButton = zoomButtonsSubstract
            zoomAddButton.setOnClickListener { onPlusClickListener?.invoke() }
            zoomSubtractButton.setOnClickListener { onMinusClickListener?.invoke() }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
