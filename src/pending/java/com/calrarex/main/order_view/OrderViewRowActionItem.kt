/*
 * A settings-style row view with a title, subtitle, divider, start and end icons and a switch. The
 * layout is inflated into this view lazily, on the first setter or property call. Title and
 * subtitle both go through applyTextStyle, so passing null text hides that line. Outside edit mode
 * the row gets a light grey solid background.
 */
package com.calrarex.main.order_view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import unnamed.Fonts
import unnamed.OrderViewRowActionItemBinding
import unnamed.ResourceUtils
import unnamed.ShapeDrawables
import telsanix.taxi.isq.R

class OrderViewRowActionItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    enum class Style { TITLE, SUBTITLE }

    /**
     * The binding is lazy, so the child views are inflated into this layout only on first access.
     */
    private val binding by lazy { OrderViewRowActionItemBinding.inflate(LayoutInflater.from(this.context), this) }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        // The ShapeDrawables background is skipped in edit mode.
        if (!isInEditMode) {
            this.background = ShapeDrawables.Spec(
                color = ShapeDrawables.SolidColor(R.color.colorLightGrey3)
            ).create()
        }

    }

    /**
     * TITLE gives bold, black, text_size_m. SUBTITLE gives normal, grey, text_size_s. Null text
     * hides the view but still sets the style.
     */
    fun applyTextStyle(textView: TextView, textValue: String?, style: Style) {
        textView.isVisible = textValue != null
        textView.text = textValue
        textView.setTypeface(
            Fonts.getFont(textView.context, R.font.ios_text),
            if (style == Style.TITLE) Typeface.BOLD else Typeface.NORMAL
        )
        val colorRes = when (style) {
            Style.TITLE -> ResourceUtils.getColor(textView.context, R.color.colorBlack)
            Style.SUBTITLE -> ResourceUtils.getColor(textView.context, R.color.colorGrey)
        }
        textView.setTextColor(colorRes)
        val sizeS = ResourceUtils.getDimension(textView.context, R.dimen.text_size_s)
        val sizeM = ResourceUtils.getDimension(textView.context, R.dimen.text_size_m)

        val size = when (style) {
            Style.TITLE -> sizeM
            Style.SUBTITLE -> sizeS
        }
        // The dimension is passed as pixels, matching the value from the resource.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }


    fun setTitle(text: String?, style: Style = Style.TITLE) {
        val textView = binding.title
        applyTextStyle(textView, text, style)
    }
    /**
     * This reads and writes the switch's checked state, not whether it is enabled. Setting it
     * calls any listener added through setSwitchListener when the state changes.
     */
    var isSwitchEnabled: Boolean
    set(value) { binding.switchButton.isChecked = value}
    get() = binding.switchButton.isChecked
    /**
     * The style can be overridden, for example to show the subtitle in TITLE style.
     */
    fun setSubtitle(text: String?, style: Style = Style.SUBTITLE) {
        val textView = binding.subtitle
        applyTextStyle(textView, text, style)
    }

    fun setDividerVisible(visible: Boolean, noMarginStart: Boolean = false) {
        binding.divider.isVisible = visible
        // Passing false leaves the margin as it is, so a margin zeroed by an earlier call is not
        // restored.
        if (noMarginStart) {
            binding.divider.updateLayoutParams<ViewGroup.MarginLayoutParams> { leftMargin = 0 }
        }
    }

    fun setIcon(visible: Boolean, icon: Drawable? = null) {
        binding.icon.isVisible = visible
        // If visible is true but icon is null, the drawable set earlier stays in place.
        if (visible && icon != null) {
            binding.icon.setImageDrawable(icon)
        }
    }

    fun setEndIcon(visible: Boolean, icon: Drawable? = null) {
        binding.endIcon.isVisible = visible
        if (visible && icon != null) {
            binding.endIcon.setImageDrawable(icon)
        }
    }

    fun setSwitchListener(isEnabled: Boolean, listener: ((Boolean) -> Unit)?) {
        // isInvisible keeps the switch's space in the layout. A null listener leaves any earlier
        // listener attached.
        binding.switchButton.isInvisible = !isEnabled
        if (listener != null) {
            binding.switchButton.setOnCheckedChangeListener { _, isChecked ->
                listener(isChecked)
            }
        }
    }
}
