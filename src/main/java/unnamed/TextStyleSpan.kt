/*
 * Character span that recolors text by copying an optional Compose color, as ARGB, into the paint.
 */
package unnamed

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

class TextStyleSpan : CharacterStyle(), UpdateAppearance {

    var foregroundColor: Color? = null

    override fun updateDrawState(textPaint: TextPaint?) {
        // With no color set, the paint keeps whatever color it already has.
        if (textPaint != null && foregroundColor != null) {
            textPaint.color = foregroundColor!!.toArgb()
        }
    }
}
