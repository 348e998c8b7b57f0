/*
 * Extends the Material text input layout so that, whenever error display is switched on, the error
 * text is restyled to 14sp in the app font and centred across the full width of the field.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.textfield.TextInputLayout

import telsanix.taxi.isq.R

class ErrorCenterTextInputLayout(context: Context, attrs: AttributeSet) :
    TextInputLayout(context, attrs) {
    override fun setErrorEnabled(enabled: Boolean) {
        // The parent call runs first so the error views it manages already exist when the child
        // lookups below run.
        super.setErrorEnabled(enabled)
        // Turning errors off leaves the earlier styling in place and does nothing here.
        if (enabled) {
            // The error text view sits two levels deep inside the second child
            val t = (getChildAt(1) as? ViewGroup)?.getChildAt(0) as? ViewGroup
            val textV = t?.getChildAt(0) as? TextView

            // The safe casts mean that a different child layout skips the restyling instead of
            // crashing.
            textV?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textV?.typeface = ResourcesCompat.getFont(context, R.font.ios_text)

            (getChildAt(1) as? ViewGroup)?.layoutParams?.width = FrameLayout.LayoutParams.MATCH_PARENT
            (getChildAt(1) as? ViewGroup)?.getChildAt(0)?.layoutParams?.width =
                ConstraintLayout.LayoutParams.MATCH_PARENT


            // Gravity only centres the text inside its own view, which is why the container widths
            // above are stretched to match the parent first.
            textV?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
    }
}
