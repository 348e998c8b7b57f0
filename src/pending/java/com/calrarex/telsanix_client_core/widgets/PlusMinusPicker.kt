/*
 * A stepper control: a number label between a minus button and a plus button, bounded by minValue
 * and maxValue. Every change, whether from XML attributes at construction or from a button click,
 * goes through setRangeAndValue. That method clamps the value, notifies valueChangedListener only
 * on a real change, updates the label and then refreshes the buttons. setupButtons enables each
 * button only while a step in its direction stays in range, and redraws it in the available or
 * unavailable color. Init order matters: the layout must be inflated and bound before bindButtons
 * runs, and bindButtons must run before the attributes are applied.
 */
package com.calrarex.telsanix_client_core.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calrarex.coremobile.setSize
import kotlin.math.max
import telsanix.taxi.isq.R
import unnamed.DrawableSpec
import unnamed.PlusMinusPickerBinding
import unnamed.applyTextAppearance
import unnamed.dp
import unnamed.dpRounded
import unnamed.layoutInflater

class PlusMinusPicker(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    val binding: PlusMinusPickerBinding

    var minValue: Int = 0
        private set
    var maxValue: Int = 0
        private set

    /**
     * The private setter also writes the label, so assignments must happen after bindButtons. The
     * initial value 0 does not run the setter.
     */
    var currentValue: Int = 0
        private set(value) {
            field = value
            plusMinusValue.text = "$value"
        }

    private var buttonsSize = 32.dp

    /**
     * These fields hold color resource ids, not color ints. They are read only when
     * createButtonDrawable builds a button, so a change shows only on that button's next redraw.
     */
    var availableColor: Int = R.color.colorPrimary
    var unavailableColor: Int = R.color.colorGrey

    private lateinit var plusButton: AppCompatImageView
    private lateinit var plusMinusValue: AppCompatTextView
    private lateinit var minusButton: AppCompatImageView

    var valueChangedListener: ((Int) -> Unit)? = null

    init {
        inflate(context)
        binding = PlusMinusPickerBinding.bind(this)
        bindButtons()
        // Without attrs, setRangeAndValue is not called here, so the buttons keep their inflated
        // look until a caller sets a range.
        attrs?.let { searchAttr ->
            // attribute indices of R.styleable.PlusMinusPicker
            val a = context.obtainStyledAttributes(searchAttr, R.styleable.PlusMinusPicker)
            try {
                availableColor = a.getResourceId(
                    0,
                    R.color.colorPrimary
                )
                unavailableColor = a.getResourceId(
                    5,
                    R.color.colorGrey
                )
                setButtonsSize(
                    a.getDimensionPixelSize(
                        1,
                        32.dp
                    )
                )
                plusMinusValue.applyTextAppearance(a.getResourceId(6, R.style.TextViewStyle))
                plusMinusValue.textSize = 22f
                // The minimum comes from index 3, the maximum from index 2 and the value from
                // index 4. forceRefresh makes both buttons get their drawables now, even if their
                // enabled state does not change.
                setRangeAndValue(
                    a.getInt(3, 0),
                    a.getInt(2, 0),
                    a.getInt(4, 0), true
                )
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                a.recycle()
            }
        }
    }

    private fun setButtonsSize(value: Int) {
        buttonsSize = value
        plusButton.setSize(buttonsSize, buttonsSize)
        minusButton.setSize(buttonsSize, buttonsSize)
    }

    private fun setupButtons(animate: Boolean = false) {
        val plusWasEnabled = plusButton.isEnabled
        val minusWasEnabled = minusButton.isEnabled
        val plusIsEnabled = currentValue < maxValue
        val minusIsEnabled = currentValue > minValue
        // A button is rebuilt only when its enabled state flips or a refresh is forced. For
        // example, going from 2 to 3 in 0..5 redraws neither button.
        if (plusIsEnabled != plusWasEnabled || animate) {
            plusButton.apply {
                val size = buttonsSize
                setImageDrawable(createButtonDrawable(R.drawable.ic_plus, plusIsEnabled))
                setSize(size, size)
                isEnabled = plusIsEnabled
            }
        }
        if (minusIsEnabled != minusWasEnabled || animate) {
            minusButton.apply {
                val size = buttonsSize
                setImageDrawable(createButtonDrawable(R.drawable.ic_minus, minusIsEnabled))
                setSize(size, size)
                isEnabled = minusIsEnabled
            }
        }
    }

    private fun inflate(mContext: Context) {
        mContext.layoutInflater.inflate(R.layout.plus_minus_picker, this)
    }

    private fun bindButtons() {
        plusButton = binding.plus
        plusMinusValue = binding.plusMinusValue
        minusButton = binding.minus

        // Clicks pass the current bounds back unchanged, so only the value moves by one and the
        // clamp below keeps it inside the range.
        minusButton.setOnClickListener { setRangeAndValue(minValue, maxValue, currentValue - 1) }
        plusButton.setOnClickListener { setRangeAndValue(minValue, maxValue, currentValue + 1) }
    }

    fun setRangeAndValue(
        minValue: Int,
        maxValue: Int,
        currentValue: Int,
        forceRefresh: Boolean = false
    ) {
        this.minValue = minValue
        // The upper bound is raised to at least the lower one; for example, (5, 3) becomes the
        // range 5..5.
        this.maxValue = max(minValue, maxValue)
        // For example, in 0..10 a value of 12 becomes 10 and a value of -1 becomes 0.
        val newValue = when {
            currentValue < minValue -> {
                minValue
            }
            currentValue > maxValue -> {
                maxValue
            }
            else -> currentValue
        }
        if (newValue != this.currentValue) {
            // The listener runs before currentValue and the label change, so inside the callback
            // the property still holds the old value.
            valueChangedListener?.invoke(newValue)
        }
        this.currentValue = newValue
        setupButtons(animate = forceRefresh)
    }

    fun createButtonDrawable(iconRes: Int, enabled: Boolean): Drawable {
        val icon = DrawableSpec.Icon(iconRes, R.color.colorLightBackground)
        // The icon is 40% of the button size; for example, an 80 px button gets a 32 px icon.
        val iconSize = (buttonsSize.toDouble() / 2.5).toInt()
        // Only enabled buttons get a touch ripple, with corners sized to the whole button.
        val ripple = if (enabled) {
            DrawableSpec.Ripple(R.color.colorPrimaryRipple, DrawableSpec.Corners(buttonsSize))
        } else {
            null
        }
        val background = DrawableSpec.Background(
            color = if (enabled) availableColor else unavailableColor,
            corners = DrawableSpec.Corners(12f.dpRounded),
            ripple = ripple
        )
        return DrawableSpec.IconOnBackground(icon, background, iconSize).create()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
