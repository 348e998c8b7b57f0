/*
 * A list row with a title, a subtitle, start and end icons, a divider and a switch, all reached
 * through a view binding created on first use. Title and subtitle share applyTextStyle, which ties
 * visibility to a non-null value and picks font weight, color and size from the TextStyle, so
 * either text view can take either style. The other setters toggle visibility and replace content
 * only when given something to show.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import unnamed.DrawableSpec
import unnamed.FontResources
import unnamed.UniversalRecyclerViewItemBinding
import unnamed.dimenToDp
import unnamed.getColorInt

import telsanix.taxi.isq.R

class UniversalRecyclerViewItem(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    companion object {
        /**
         * A null value hides the view. TITLE gives bold black text at the medium size, and
         * SUBTITLE gives normal grey text at the small size.
         */
        private fun applyTextStyle(view: AppCompatTextView, value: String?, style: TextStyle) {
            view.isVisible = value != null
            view.text = value
            view.setTypeface(
                FontResources.getFont(view.context, R.font.ios_text),
                if (style == TextStyle.TITLE) Typeface.BOLD else Typeface.NORMAL
            )
            view.setTextColor(run {
                when (style) {
                    TextStyle.TITLE -> view.context.getColorInt(R.color.colorBlack)
                    TextStyle.SUBTITLE -> view.context.getColorInt(R.color.colorGrey)
                }
            })
            val smallSize = view.context.dimenToDp(R.dimen.text_size_s)
            val mediumSize = view.context.dimenToDp(R.dimen.text_size_m)
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                when (style) {
                    TextStyle.TITLE -> mediumSize
                    TextStyle.SUBTITLE -> smallSize
                }
            )
        }
    }

    enum class TextStyle {
        TITLE, SUBTITLE
    }

    val isSwitchChecked: Boolean
        get() = binding.switchButton.isChecked

    /**
     * Lazy, so bind runs on first access rather than in the constructor.
     */
    private val binding by lazy { UniversalRecyclerViewItemBinding.bind(this) }

    init {
        // Skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode) {
            background = DrawableSpec.BorderSpec(stroke = DrawableSpec.Stroke(R.color.colorLightGrey3))
                .createDrawable()
        }
    }

    fun setSubtitle(subtitle: String?, style: TextStyle = TextStyle.SUBTITLE) {
        applyTextStyle(
            view = binding.subtitle,
            value = subtitle,
            style = style
        )
    }

    fun setDividerVisibility(enabled: Boolean, gravityStart: Boolean) {
        binding.divider.isVisible = enabled
        // Only zeroes the left margin; passing false leaves the margin unchanged, including a zero
        // set by an earlier call.
        if (gravityStart) {
            val layoutParams =
                binding.divider.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = 0
            binding.divider.layoutParams = layoutParams
        }
    }

    fun setIcon(resourceSpec: Drawable?, enabled: Boolean) {
        binding.icon.isVisible = enabled
        // Visibility always follows enabled, but the drawable is replaced only when enabled and
        // non-null; otherwise the previous image stays.
        if (enabled && resourceSpec != null) {
            binding.icon.setImageDrawable(resourceSpec)
        }
    }

    fun setEndIcon(enabled: Boolean, drawable: Drawable? = null) {
        binding.endIcon.isVisible = enabled
        if (enabled && drawable != null) {
            binding.endIcon.setImageDrawable(drawable)
        }
    }

    fun setSwitchEnabled(enabled: Boolean) {
        binding.switchButton.isChecked = enabled
    }

    fun setSwitch(listener: ((Boolean) -> Unit)?, enabled: Boolean) {
        // Invisible rather than gone, so the switch keeps its space; a null listener leaves any
        // earlier listener attached.
        binding.switchButton.isInvisible = !enabled
        if (listener != null) {
            binding.switchButton.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
        }
    }

    /** The subtitle in its usual style; null hides it. */
    fun setDefaultSubtitle(subtitle: String?) = setSubtitle(subtitle)

    fun setTitle(title: String?, style: TextStyle) {
        applyTextStyle(
            view = binding.title,
            value = title,
            style = style
        )
    }
}
