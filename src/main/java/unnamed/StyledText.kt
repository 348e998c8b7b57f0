/*
 * Builds a styled CharSequence. buildStyledText runs the block on a fresh Builder, whose append
 * passes each text and its spans to SpannableTextBuilder, then returns that builder's result. Each
 * Span becomes a platform span object only when createSpan is called; Scale and ColorRes delegate
 * to SpannableTextBuilder's own specs.
 */
package unnamed

import android.graphics.Typeface
import android.text.style.StyleSpan

/** Text built piece by piece (buildStyledText), each piece with its own spans. */
internal class StyledText {

    /** A span of one piece. */
    sealed class Span : SpannableTextBuilder.SpanSpec() {
        /** Text size relative to the view's, e.g. 0.85f. */
        class Scale(val proportion: Float) : Span() {
            override fun createSpan(): Any = SpannableTextBuilder.SpanSpec.RelativeSizeSpec(proportion).createSpan()
        }

        /** Text colour from a colour resource. */
        class ColorRes(val color: Int) : Span() {
            override fun createSpan(): Any = SpannableTextBuilder.SpanSpec.ColorSpec(color).createSpan()
        }

        /** Regular (not bold) text. */
        object Plain : Span() {
            override fun createSpan(): Any = StyleSpan(Typeface.NORMAL)
        }
    }

    class Builder {
        internal val builder = SpannableTextBuilder()

        fun append(text: String, spans: List<Span>) {
            builder.appendSpans(text, spans)
        }
    }
}

/**
 * apply runs the whole block first, so result is read only after every append.
 */
internal fun buildStyledText(block: StyledText.Builder.() -> Unit): CharSequence =
    StyledText.Builder().apply(block).builder.result

/** Appends text with span, or plain when span is null. */
internal fun StyledText.Builder.appendText(text: String, span: StyledText.Span?) {
    append(text, listOfNotNull(span))
}
