/*
 * A round button with an optional caption and a progress spinner, built from an inflated layout.
 * The init block finds the child views and applies the oval background and caption from XML
 * attributes. The public methods then toggle the caption and the spinner.
 */
package com.calrarex.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import telsanix.taxi.isq.R
import unnamed.Shapes.OvalDrawable
import unnamed.Shapes.StrokeColor

class FabWithText(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    var fab: AppCompatImageView? = null
    private var text: TextView? = null
    var root: LinearLayout? = null
    private var progress: ProgressBar? = null

    init {
        // Passing this as the root attaches the inflated layout to the frame, so findViewById
        // below searches inside it.
        val view = View.inflate(context, R.layout.view_fab_with_text,this)
        fab = view.findViewById(R.id.fab_with_text_fab)
        text = view.findViewById(R.id.fab_with_text_text)
        root = view.findViewById(R.id.root)
        progress = view.findViewById(R.id.fab_with_text_progress)
        progress?.isVisible = false
        context.obtainStyledAttributes(attrs, R.styleable.FabWithText).apply {
            // Only the background assignment is guarded, so the caption attribute is still read in
            // the layout preview.
            if(!isInEditMode)
            fab?.background = OvalDrawable(
                color = R.color.colorLightGrey4,
                strokeColor = StrokeColor(R.color.colorLightGrey3)
            ).build()

            // caption attribute
            getString(1)?.let {
                text?.text = it
            } ?: run { text?.isVisible = false }
            recycle()
        }
    }

    /**
     * Returns "" when the caption view was not found.
     */
    fun getText(): String = text?.text?.toString() ?: ""

    fun setText(value: String) {
        text?.isVisible = value.isNotEmpty()
        text?.text = value
    }

    /**
     * Clicks are forwarded to the inner fab only, so taps on the caption or the surrounding frame
     * do not trigger the listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        fab?.setOnClickListener(listener)
    }

    fun setProgressing(value: Boolean) {
        // isInvisible keeps the fab's layout space while the spinner shows, so the caption does
        // not shift.
        fab?.isInvisible = value
        progress?.isVisible = value
    }
}
