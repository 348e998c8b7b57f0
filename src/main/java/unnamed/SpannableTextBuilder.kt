/*
 * Builds styled text by appending pieces to one SpannableStringBuilder and attaching each piece's
 * spans to exactly that piece's range. start and end mark the range of the latest piece. result
 * hands out the builder itself, so text appended later also shows in it. Each SpanSpec creates a
 * fresh Android span on every call, so one spec can style many pieces.
 */
package unnamed

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer
import telsanix.taxi.isq.R

internal class SpannableTextBuilder {

    private val builder = SpannableStringBuilder()

    val result: CharSequence
        get() = builder

    private var start = 0
    private var end = 0

    /**
     * Appending "ab" and then "cde" styles 0..2 and then 2..5; the exclusive flags keep text
     * inserted later at a piece's edges out of its spans.
     */
    fun appendSpans(
        text: String,
        spans: List<SpanSpec>
    ) {
        builder.append(text)
        end += text.length
        spans.forEach {
            // A new span object is needed for each piece because setting the same instance again
            // moves it instead of copying it.
            builder.setSpan(it.createSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        start += text.length
    }

    /** Appends the separator after a prefix, with span when one is given. */
    fun appendSpaceAndNextLineIfNeeded(text: String, span: SpanSpec?) {
        appendSpans(text, listOfNotNull(span))
    }

    abstract class SpanSpec {

        abstract fun createSpan(): Any

        object BoldSpec : SpanSpec() {

            override fun createSpan(): Any = StyleSpan(Typeface.BOLD)
        }

        object StrikethroughSpec : SpanSpec() {

            override fun createSpan(): Any = StrikethroughSpan()
        }

        class RelativeSizeSpec(
            val proportion: Float
        ) : SpanSpec() {

            override fun createSpan(): Any = RelativeSizeSpan(proportion)
        }

        class ColorSpec(
            val color: Int
        ) : SpanSpec() {

            override fun createSpan(): Any =
                ForegroundColorSpan(
                    CoreAndroidExtensionsInitializer.appContext.getColorInt(
                        color
                    )
                )
        }

        class LinkSpec(
            val onClick: () -> Unit
        ) : SpanSpec() {

            override fun createSpan(): Any =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        this@LinkSpec.onClick()
                    }

                    // Sets only linkColor on the paint, resolved from the color resource on each
                    // draw.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.linkColor = CoreAndroidExtensionsInitializer.appContext.getColorInt(
                            linkColor
                        )
                    }
                }

            private val linkColor = R.color.colorBlue
        }
    }
}
