/*
 * Holds paragraph-level text settings and combines them by override. The init check rejects a
 * negative lineHeight unless it is Unspecified, so every instance holds a valid height. merge lets
 * the other style's set values win field by field. equals, hashCode and toString all cover the
 * same six properties, so they must change together when a field is added.
 */
package unnamed

internal class ParagraphStyle(
    val textAlign: TextAlign?,
    val textDirection: TextDirection?,
    val lineHeight: TextUnit,
    val textIndent: TextIndent?,
    val platformStyle: ParagraphPlatformStyle?,
    val lineHeightStyle: LineHeightStyle?
) {
    init {
        check(lineHeight == TextUnit.Unspecified || lineHeight.value >= 0.0f) {
            "lineHeight can't be negative (${lineHeight.value})"
        }
    }

    /**
     * A null or Unspecified field in other keeps this style's value. For example, an other with
     * only textAlign set yields this style with that alignment.
     */
    fun merge(other: ParagraphStyle?): ParagraphStyle {
        if (other == null) return this

        return ParagraphStyle(
            textAlign = other.textAlign ?: this.textAlign,
            textDirection = other.textDirection ?: this.textDirection,
            lineHeight = if (!other.lineHeight.isUnspecified) other.lineHeight else this.lineHeight,
            textIndent = other.textIndent ?: this.textIndent,
            platformStyle = if (this.platformStyle == null || other.platformStyle != null) other.platformStyle else this.platformStyle,
            lineHeightStyle = other.lineHeightStyle ?: this.lineHeightStyle
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParagraphStyle) return false
        if (textAlign != other.textAlign) return false
        if (textDirection != other.textDirection) return false
        if (lineHeight != other.lineHeight) return false
        if (textIndent != other.textIndent) return false
        if (platformStyle != other.platformStyle) return false
        if (lineHeightStyle != other.lineHeightStyle) return false

        return true
    }

    /**
     * Combines fields with a multiplier of 31 and uses 0 for null fields, matching equals so that
     * equal styles hash alike.
     */
    override fun hashCode(): Int {
        var result = textAlign?.hashCode() ?: 0
        result = 31 * result + (textDirection?.hashCode() ?: 0)
        result = 31 * result + lineHeight.hashCode()
        result = 31 * result + (textIndent?.hashCode() ?: 0)
        result = 31 * result + (platformStyle?.hashCode() ?: 0)
        result = 31 * result + (lineHeightStyle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ParagraphStyle(textAlign=$textAlign, " +
            "textDirection=$textDirection, lineHeight=$lineHeight, " +
            "textIndent=$textIndent, platformStyle=$platformStyle, " +
            "lineHeightStyle=$lineHeightStyle" +
            ")"
    }
}
