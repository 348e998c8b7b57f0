/*
 * Computes text ranges that reach one node height away from an offset in a laid-out text. Both
 * methods read the semantics node's height in root, move that far down or up from the bottom of
 * the offset's line, and snap the found line to a boundary chosen by text direction. layoutResult
 * and node must be set before either method runs, and a node without bounds yields null.
 */
package unnamed

import android.graphics.Rect

class TextLayoutNavigator : NavigatorBase() {

    lateinit var layoutResult: TextLayoutResult
    lateinit var node: SemanticsNode
    private val tempRect = Rect()

    override fun getWordEnd(offset: Int): IntArray? {
        if (getText().isEmpty() || (offset >= getText().length)) return null

        val bound = try {
            node.getBoundsInRoot().run { AppUtils.roundFloatToInt(bottom - top) }
        } catch (ex: IllegalStateException) {
            return null
        }
        val start = if (offset <= 0) 0 else offset
        val startLine = layoutResult.getLineForOffset(start)
        val cursorTop = layoutResult.getLineBottom(startLine) + bound

        // Example: line bottom 40 plus height 100 gives 140; if the last line ends below 140, end
        // is the line at 140 minus one, else the last line index.
        val end =
            (if (cursorTop < layoutResult.getLineBottom(layoutResult.multiParagraph.lineCount - 1)) {
                layoutResult.getLineForVerticalPosition(cursorTop)
            } else {
                layoutResult.multiParagraph.lineCount
            }) - 1

        return makeRange(start, findLineBoundary(end, LTR_DIRECTION) + 1)
    }

    override fun getWordStart(offset: Int): IntArray? {
        if (getText().isEmpty() || offset <= 0) return null

        val bound = try {
            node.getBoundsInRoot().run {
                AppUtils.roundFloatToInt(bottom - top)
            }
        } catch (ex: IllegalStateException) {
            return null
        }
        val end = Math.min(offset, getText().length)
        val endLine = layoutResult.getLineForOffset(end)
        val cursorTop = layoutResult.getLineBottom(endLine) - bound

        var start = if (cursorTop > 0) {
            layoutResult.getLineForVerticalPosition(cursorTop)
        } else {
            0
        }
        // At the very end of the text, the start line moves down one line while it is still above
        // the end line.
        if (end == getText().length && start < endLine) start++
        return makeRange(findLineBoundary(start, RTL_DIRECTION), end)
    }

    fun findLineBoundary(offset: Int, boundEndValue: TextDirection): Int {
        // When the direction found at the line start matches, returns the line's end offset minus
        // one, otherwise the line's start offset.
        return if (boundEndValue == layoutResult.getPathForRange(layoutResult.getLineStart(offset))) {
            layoutResult.getLineEndOffset(offset, false) - 1
        } else {
            layoutResult.getLineStart(offset)
        }
    }

    companion object {

        val RTL_DIRECTION = TextDirection.Rtl
        val LTR_DIRECTION = TextDirection.Ltr

        var instance: TextLayoutNavigator? = null
    }
}
