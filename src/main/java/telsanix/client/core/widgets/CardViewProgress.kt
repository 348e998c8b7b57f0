/*
 * Styles a ProgressBar as a small card: 8dp padding on every side and, outside the layout editor
 * preview, a light background with all four corners rounded to 12dp.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import unnamed.DimensionUtils
import unnamed.DrawableSpec
import telsanix.taxi.isq.R

class CardViewProgress : ProgressBar {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setPadding(DimensionUtils.dpToPxInt(8), DimensionUtils.dpToPxInt(8), DimensionUtils.dpToPxInt(8), DimensionUtils.dpToPxInt(8))

        if (!isInEditMode) {
            // Converted once and shared by all four corners.
            val radius = DimensionUtils.dpToPx(12.0f)
            background = DrawableSpec.BorderSpec(
                    R.color.colorLightBackground,
                    radius = DrawableSpec.CornerRadius(radius, radius, radius, radius)
            ).createDrawable()
        }
    }
}
