/*
 * Builds a bottom sheet header: the constructor inflates a layout into this LinearLayout, finds
 * its title view, sets its text from XML and, at runtime only, gives it a grey background rounded
 * at the top. The text property and setText both go through that title view.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import unnamed.BottomSheetTitleBinding
import unnamed.layoutInflater
import unnamed.DimensionUtils
import unnamed.DrawableSpec
import telsanix.taxi.isq.R

class BottomSheetTitleView : LinearLayout {

    val binding: BottomSheetTitleBinding

    var text: String
        get() = (binding.title as AppCompatTextView).text.toString()
        set(value) {
            (binding.title as AppCompatTextView).text = value
        }

    /**
     * Converts to String first, so any spans or styling on the passed text are dropped.
     */
    fun setText(text: CharSequence) {
        this.text = text.toString()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.layoutInflater.inflate(R.layout.view_bottomsheet_title, this)

        val title = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.title)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.title))
        binding = BottomSheetTitleBinding(this, title, 0)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetTitleView)
        // Index 0 of the styleable; an unset attribute yields null, which the TextView shows as
        // empty.
        title.text = attributes.getString(0)

        if (!isInEditMode) {
            title.background = DrawableSpec.BorderSpec(
                    fillColor = R.color.colorLightGrey5,
                    corners = DrawableSpec.CornerRadii(topLeft = DimensionUtils.dpToPx(14.0f), topRight = DimensionUtils.dpToPx(14.0f))
            ).createDrawable()
        }

        attributes.recycle()
    }
}
