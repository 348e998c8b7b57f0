/*
 * Declares what a laid-out text answers: offsets and lines mapped to each other, line bounds,
 * horizontal positions, paragraph and bidi directions, caret and glyph boxes, range paths, overall
 * metrics, painting and placeholder rectangles.
 */
package unnamed

interface TextLayout {
    fun wordBoundary(offset: Int): Long
    fun lineEnd(line: Int, visibleEnd: Boolean): Int
    fun horizontalPosition(offset: Int, usePrimaryDirection: Boolean): Float
    fun paragraphDirection(offset: Int): o94
    fun bidiRunDirection(offset: Int): o94
    fun offsetForPosition(position: Long): Int
    fun lineForVerticalPosition(vertical: Float): Int
    fun lineForOffset(offset: Int): Int
    fun firstBaseline(): Float
    fun height(): Float
    fun width(): Float
    fun lineStart(line: Int): Int
    fun lineLeft(line: Int): Float
    fun lineRight(line: Int): Float
    fun lineTop(line: Int): Float
    fun lineBottom(line: Int): Float
    fun cursorRect(offset: Int): e64
    fun boundingBox(offset: Int): e64
    fun pathForRange(start: Int, end: Int): oa
    /**
     * Shadow and decoration are nullable, so a caller can paint with neither.
     */
    fun paint(canvas: i10, color: Long, shadow: io4?, decoration: z55?)
    fun placeholderRects(): List<e64>
}
