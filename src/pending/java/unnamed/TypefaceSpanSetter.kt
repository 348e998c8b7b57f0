/*
 * Resolves a typeface from a span style's font fields and applies it to a range of a spannable as
 * a CustomTypefaceSpan. Missing fields fall back to defaults before the resolver is called.
 */
package unnamed

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

class TypefaceSpanSetter(
    spannable: SpannableString,
    typefaceResolver: (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface
) : (SpanStyle, Int, Int) -> Unit {

    /**
     * Kept as the Spannable interface view of the SpannableString that was passed in.
     */
    val spannable: Spannable = spannable
    val typefaceResolver: (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface = typefaceResolver

    override fun invoke(spanStyle: SpanStyle, start: Int, end: Int) {
        val fontFamily = spanStyle.fontFamily
        val fontWeight = spanStyle.fontWeight ?: FontWeight.Normal
        // A missing style falls back to raw value 0 and a missing synthesis to raw value 1.
        // Present values are re-wrapped from their raw value.
        val fontStyle = FontStyle(spanStyle.fontStyle?.value ?: 0)
        val fontSynthesis = FontSynthesis(spanStyle.fontSynthesis?.value ?: 1)

        val typeface = typefaceResolver(
            fontFamily, fontWeight, fontStyle, fontSynthesis
        )

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the range outside the
        // span. For example, start 2 and end 5 cover characters 2 to 4.
        spannable.setSpan(
            CustomTypefaceSpan(typeface),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
