package unnamed

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class TextStyleSpan : CharacterStyle(), UpdateAppearance {

    var foregroundColor: Size2? = null

    /**
     * Drawing is left unchanged when there is no paint or no color.
     */
    override fun updateDrawState(textPaint: TextPaint?) {
        if (textPaint != null && foregroundColor != null) {
            throw NullPointerException()
        }
    }
}
