/*
 * Builds a 48dp square view centered horizontally in a FrameLayout. It draws a white-tinted
 * exchange icon over a red rounded shape with 4dp padding, and its clicks go to an
 * ActivityClickListener built with 10 and the host activity.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import telsanix.taxi.isq.R

class ExchangeButton(
    context: HostActivity
) : View(context) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // Sizes are converted from dp at construction, so the 48dp side scales with screen
        // density.
        layoutParams = FrameLayout.LayoutParams(
            dpToPx(
                dp = 48
            ),
            dpToPx(
                dp = 48
            )
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        background = DrawableSpec.LayerSpec(
            top = DrawableSpec.ResourceSpec(
                id = R.drawable.ic_money_exchange,
                tintColor = R.color.colorWhite
            ),
            bottom = DrawableSpec.RoundedShapeSpec(
                color = R.color.colorRed
            ),
            padding = dpToPx(
                dp = 4
            )
        ).createDrawable()
        setOnClickListener(ActivityClickListener(10, context))
    }
}
