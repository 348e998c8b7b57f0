/*
 * A bounded integer stepper: a value label between minus and plus buttons, set up from XML
 * attributes. Every change, whether from a click or a caller, goes through setRangeAndValue. That
 * method clamps the value, notifies valueChangedListener and updates the label through the
 * currentValue setter. It then lets setupButtons enable each button and rebuild its icon with
 * createIconDrawable.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.max

import unnamed.ChildViews
import unnamed.DrawableSpec
import unnamed.dpToPx
import unnamed.DimensionUtils.dpToPxFloat
import unnamed.layoutInflater
import unnamed.setSize
import unnamed.setTextAppearanceCompat

import telsanix.taxi.isq.R

class PlusMinusPicker(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    private lateinit var minusButton: AppCompatImageView
    private lateinit var plusButton: AppCompatImageView
    private lateinit var plusMinusValue: AppCompatTextView

    /**
     * The initializer writes the backing field directly, so the setter, which needs the lateinit
     * label, first runs from setRangeAndValue.
     */
    var currentValue: Int = DEFAULT_VALUE
        private set(value) {
            field = value
            plusMinusValue.text = value.toString()
        }
    var minValue: Int = DEFAULT_VALUE
        private set
    var maxValue: Int = DEFAULT_VALUE
        private set

    /**
     * Called only when the clamped value differs from the current one, and before currentValue is
     * updated, so reading currentValue inside it still gives the old value.
     */
    var valueChangedListener: ((Int) -> Unit)? = null

    /**
     * Held in pixels; the initial value goes straight to the field, so the setter that resizes
     * both buttons first runs from the attribute step in init.
     */
    private var buttonsSize = dpToPx(32)
        set(s) {
            field = s

            plusButton.setSize(s, s)
            minusButton.setSize(s, s)
        }
    var availableColor = R.color.colorPrimary
    var unavailableColor = R.color.colorGrey

    init {
        context.layoutInflater.inflate(R.layout.plus_minus_picker, this)
        // Looks the views up in the order minus, plus, value; missingId tracks the one being
        // searched, so the exception names the first one absent from the layout.
        run {
            var missingId = R.id.minus
            val minus = ChildViews.find<AppCompatImageView>(this, R.id.minus)
            if (minus != null) {
                missingId = R.id.plus
                val plus = ChildViews.find<AppCompatImageView>(this, R.id.plus)
                if (plus != null) {
                    missingId = R.id.plus_minus_value
                    val value = ChildViews.find<AppCompatTextView>(this, R.id.plus_minus_value)
                    if (value != null) {
                        minusButton = minus
                        plusMinusValue = value
                        plusButton = plus

                        // Clicks only step currentValue by one and reuse the clamping in
                        // setRangeAndValue; a button at its bound has been disabled by
                        // setupButtons.
                        minusButton.setOnClickListener {
                            setRangeAndValue(minValue, maxValue, currentValue - 1, true)
                        }
                        plusButton.setOnClickListener {
                            setRangeAndValue(minValue, maxValue, currentValue + 1, true)
                        }

                        // With no attributes none of this runs, so the range stays 0..0 and no
                        // icons are built until a caller invokes setRangeAndValue.
                        attrs?.let {
                            val a = context.obtainStyledAttributes(it, R.styleable.PlusMinusPicker)
                            try {
                                // TypedArray indices are positional, so they must follow the
                                // attribute order declared in R.styleable.PlusMinusPicker.
                                availableColor = a.getResourceId(0, R.color.colorPrimary)
                                unavailableColor = a.getResourceId(5, R.color.colorGrey)

                                buttonsSize = a.getDimensionPixelSize(1, dpToPx(32))

                                setTextAppearanceCompat(plusMinusValue, a.getResourceId(6, R.style.TextViewStyle))
                                // Set after the text appearance so it overrides that size; this
                                // setter takes scaled pixels.
                                plusMinusValue.textSize = 22f

                                val minValue = a.getInt(3, DEFAULT_VALUE)
                                val maxValue = a.getInt(2, DEFAULT_VALUE)
                                val defaultValue = a.getInt(4, DEFAULT_VALUE)
                                setRangeAndValue(minValue, maxValue, defaultValue, true)
                            } finally {
                                a.recycle()
                            }
                        }
                        return@run
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
    }

    /**
     * A button's icon is rebuilt only when its enabled state flips or forceRedraw is set; for
     * example, at currentValue 3 in 0..3 plus becomes disabled and minus stays enabled.
     */
    private fun setupButtons(forceRedraw: Boolean) {
        val plusButtonState = plusButton.isEnabled
        val minusButtonState = minusButton.isEnabled

        val plusState = currentValue < maxValue
        val minusState = currentValue > minValue

        if (plusState != plusButtonState || forceRedraw) {
            plusButton.setImageDrawable(
                createIconDrawable(R.drawable.ic_plus, plusState, DrawableSpec.Size(buttonsSize, buttonsSize))
            )
            plusButton.isEnabled = plusState
        }

        if (minusState != minusButtonState || forceRedraw) {
            minusButton.setImageDrawable(
                createIconDrawable(R.drawable.ic_minus, minusState, DrawableSpec.Size(buttonsSize, buttonsSize))
            )
            minusButton.isEnabled = minusState
        }
    }

    fun createIconDrawable(
        @DrawableRes iconId: Int,
        state: Boolean,
        size: DrawableSpec.Size
    ): Drawable {
        val icon = DrawableSpec.ResourceSpec(
            resId = iconId,
            tintColor = R.color.colorLightBackground
        )
        // buttonsSize is in pixels, so 84 px gives 33.6, and toInt below turns that into 33 px of
        // padding around the icon.
        val padding = buttonsSize / 2.5

        val stroke = if (state) {
            val radius = buttonsSize.toFloat()
            DrawableSpec.Stroke(R.color.colorPrimaryRipple, DrawableSpec.CornerRadius(radius, radius, radius, radius))
        } else {
            null
        }
        val radius = dpToPxFloat(12f)
        // The width argument receives a color resource: availableColor when enabled,
        // unavailableColor otherwise.
        val background = DrawableSpec.BorderSpec(
            width = if (state) availableColor else unavailableColor,
            radius = DrawableSpec.CornerRadius(radius, radius, radius, radius),
            stroke = stroke
        )

        return DrawableSpec.CompositeSpec(
            icon,
            background,
            padding.toInt(),
            size
        ).createDrawable()
    }

    fun setRangeAndValue(
        minValue: Int,
        maxValue: Int,
        value: Int,
        forceRedraw: Boolean
    ) {
        this.minValue = minValue
        // A max below min is raised to min, so the stored range is never inverted.
        this.maxValue = max(minValue, maxValue)
        // Clamps against the arguments: with min 1, max 5 and value 7 the result is 5, and with
        // value -2 it is 1.
        val newValue = when {
            value < minValue -> minValue
            value > maxValue -> maxValue
            else -> value
        }
        if (newValue != currentValue) valueChangedListener?.invoke(newValue)
        currentValue = newValue
        setupButtons(forceRedraw)
    }
}
