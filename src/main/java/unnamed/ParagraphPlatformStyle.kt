/*
 * Platform paragraph option holding only the font padding flag. Two instances are equal exactly
 * when their flags match, and Default is one shared instance built with padding on.
 */
package unnamed

class ParagraphPlatformStyle(val includeFontPadding: Boolean) {

    /**
     * The no-argument form sets includeFontPadding to true.
     */
    constructor() : this(true)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParagraphPlatformStyle) return false
        return includeFontPadding == other.includeFontPadding
    }

    override fun hashCode(): Int {
        // Uses the same constants as java.lang.Boolean.hashCode: 1231 for true and 1237 for false.
        return if (includeFontPadding) 1231 else 1237
    }

    override fun toString(): String {
        return "PlatformParagraphStyle(includeFontPadding=$includeFontPadding)"
    }

    companion object {
        @JvmField
        val Default = ParagraphPlatformStyle()
    }
}
