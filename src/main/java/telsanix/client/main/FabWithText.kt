/*
 * Custom view made of a round image button with an optional caption and a progress spinner,
 * inflated from view_fab_with_text. The caption comes from the FabWithText styled attribute at
 * index 1 and is hidden when absent. setText later shows or hides it depending on whether the
 * value is empty. setProgressing swaps the button for the spinner, and click listeners set on this
 * view go to the button alone.
 */
package telsanix.client.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import telsanix.taxi.isq.R
import unnamed.DrawableSpec.RoundedShapeSpec
import unnamed.outline

class FabWithText(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet) {

    /**
     * root and fab are public and nullable, and are null only when the inflated layout has no view
     * with those ids.
     */
    var root: LinearLayout? = null
    var fab: AppCompatImageView? = null
    private var progress: ProgressBar? = null
    private var text: TextView? = null

    init {
        View.inflate(context, R.layout.view_fab_with_text, this).also {
            fab = it.findViewById(R.id.fab_with_text_fab)
            text = it.findViewById(R.id.fab_with_text_text)
            root = it.findViewById(R.id.root)
            progress = it.findViewById(R.id.fab_with_text_progress)
            progress?.visibility = View.GONE
        }

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.FabWithText)
        // The rounded grey drawable is skipped in the layout editor preview, so the preview shows
        // the button's own background.
        if (!isInEditMode) {
            fab?.run {
                val spec = RoundedShapeSpec(
                    colorRes = R.color.colorLightGrey4,
                    stroke = R.color.colorLightGrey3.outline
                )
                background = spec.createDrawable()
            }
        }

        // The value is read by index 1 of R.styleable.FabWithText, so it depends on that
        // attribute's position in the styleable.
        val text = array.getString(1)
        if (text == null) {
            this.text?.visibility = View.GONE
        } else {
            this.text?.text = text
        }
        // The typed array is recycled once the caption is read and must not be used after this.
        array.recycle()
    }

    fun getText(): String {
        // Returns an empty string when the caption view is missing or has no text.
        return text?.text?.toString() ?: ""
    }

    fun setText(value: String) {
        text?.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        text?.text = value
    }

    /**
     * The listener goes only to fab, so taps on the caption or the surrounding frame do nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        fab?.setOnClickListener(l)
    }

    fun setProgressing(value: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the spinner shows.
        fab?.visibility = if (value) View.INVISIBLE else View.VISIBLE
        progress?.visibility = if (value) View.VISIBLE else View.GONE
    }
}
