/*
 * Enumerates the four text segment kinds: Paragraph, Span, VerbatimTts and String.
 */
package unnamed

enum class TextSegmentType {
    Paragraph,
    Span,
    VerbatimTts,
    String,
}
