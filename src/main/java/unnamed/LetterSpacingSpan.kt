package unnamed

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A span that sets the letter spacing of the styled text.
 *
 * @param letterSpacing The letter spacing passed to [TextPaint.setLetterSpacing]
 */
internal class LetterSpacingSpan
/**
 * Applying the spacing in both draw and measure keeps measured width equal to drawn width.
 */
internal constructor(letterSpacing: Float) : MetricAffectingSpan() {
    /**
     * The letter spacing applied to the styled text.
     */
    val letterSpacing: Float

    init {
        this.letterSpacing = letterSpacing
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.setLetterSpacing(letterSpacing)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.setLetterSpacing(letterSpacing)
    }
}
