/*
 * Supplies BoringLayout metrics for the text only when its direction reads as left-to-right;
 * otherwise it returns null.
 */
package unnamed

import android.text.BoringLayout
import android.text.TextPaint

class TextBoringMetricsProvider(
    private val textDir: Int,
    private val paint: TextPaint,
    private val text: CharSequence
) : () -> BoringLayout.Metrics? {

    override fun invoke(): BoringLayout.Metrics? {
        // The heuristic is rebuilt from textDir on every call and checks the whole text.
        val textDirection = DirectionHeuristics.forDirection(textDir)
        return if (!textDirection.isRtl(text, 0, text.length)) {
            BoringLayout.isBoring(text, paint, null)
        } else {
            null
        }
    }
}
