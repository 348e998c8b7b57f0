/*
 * Immutable text span style covering foreground, font, spacing, locale, background, decoration,
 * shadow and platform attributes. A secondary constructor takes a plain color and wraps it in a
 * ForegroundStyle. plus layers another style on top: it takes each attribute the other style sets
 * and falls back to this one's. equals joins hasSameAttributes with the three fields that method
 * skips, and hashCode uses the color derived from the foreground instead of the foreground object.
 */
package unnamed

class TextSpanStyle(val foreground: ForegroundStyle, val fontSize: Long, val fontWeight: FontWeight?, val fontStyle: FontStyle?, val fontSynthesis: FontSynthesis?, val fontFamily: FontFamily?, val fontFeatureSettings: String?, val letterSpacing: Long, val baselineShift: BaselineShift?, val textGeometricTransform: TextGeometricTransform?, val localeList: LocaleList?, val background: Long, val textDecoration: TextDecoration?, val shadow: Shadow?, val platformStyle: SpanPlatformStyle?,
                      ) {

    /**
     * Derived from foreground on every read rather than stored.
     */
    val color: Long
        get() = foreground.color()

    /**
     * platformStyle is always null here; only the primary constructor can set it.
     */
    constructor(
        color: Long = Color2.Unspecified, fontSize: Long = Size2.Unspecified, fontWeight: FontWeight? = null, fontStyle: FontStyle? = null, fontSynthesis: FontSynthesis? = null, fontFamily: FontFamily? = null, fontFeatureSettings: String? = null, letterSpacing: Long = Size2.Unspecified, baselineShift: BaselineShift? = null, textGeometricTransform: TextGeometricTransform? = null, localeList: LocaleList? = null, background: Long = Color2.Unspecified, textDecoration: TextDecoration? = null, shadow: Shadow? = null,
                       ) : this(
        foreground = ForegroundStyle.Companion.from(color),
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        fontSynthesis = fontSynthesis,
        fontFamily = fontFamily,
        fontFeatureSettings = fontFeatureSettings,
        letterSpacing = letterSpacing,
        baselineShift = baselineShift,
        textGeometricTransform = textGeometricTransform,
        localeList = localeList,
        background = background,
        textDecoration = textDecoration,
        shadow = shadow,
        platformStyle = null,
    )

    // Compares every attribute except the foreground, the text decoration and the shadow.
    fun hasSameAttributes(other: TextSpanStyle): Boolean {
        if (this === other) return true
        if (!Size2.equalsImpl(fontSize, other.fontSize)) return false
        if (fontWeight != other.fontWeight) return false
        if (fontStyle != other.fontStyle) return false
        if (fontSynthesis != other.fontSynthesis) return false
        if (fontFamily != other.fontFamily) return false
        if (fontFeatureSettings != other.fontFeatureSettings) return false
        if (!Size2.equalsImpl(letterSpacing, other.letterSpacing)) return false
        if (baselineShift != other.baselineShift) return false
        if (textGeometricTransform != other.textGeometricTransform) return false
        if (localeList != other.localeList) return false
        if (!Color2.equalsImpl(background, other.background)) return false
        if (platformStyle != other.platformStyle) return false
        return true
    }

    operator fun plus(other: TextSpanStyle?): TextSpanStyle {
        // A null layer leaves the style unchanged and returns this same instance.
        if (other == null) return this

        // How two foregrounds combine is left to ForegroundStyle.merge.
        val mergedForeground = foreground.merge(other.foreground)
        val mergedFontFamily = other.fontFamily ?: fontFamily
        // Sizes fall back on the unspecified check: this fontSize 14 plus another style with an
        // unspecified fontSize keeps 14, while another style's 16 replaces it.
        val mergedFontSize = if (!ComposeUtils.isUnspecified(other.fontSize)) other.fontSize else fontSize
        val mergedLetterSpacing = if (!ComposeUtils.isUnspecified(other.letterSpacing)) other.letterSpacing else letterSpacing
        // The background falls back only when other's background equals Color2.Unspecified.
        val mergedBackground = if (other.background == Color2.Unspecified) background else other.background

        // Each nullable attribute takes other's value when it is non-null. platformStyle is the
        // reverse: a non-null platform style on this style wins over other's.
        return TextSpanStyle(
            foreground = mergedForeground,
            fontSize = mergedFontSize,
            fontWeight = other.fontWeight ?: fontWeight,
            fontStyle = other.fontStyle ?: fontStyle,
            fontSynthesis = other.fontSynthesis ?: fontSynthesis,
            fontFamily = mergedFontFamily,
            fontFeatureSettings = other.fontFeatureSettings ?: fontFeatureSettings,
            letterSpacing = mergedLetterSpacing,
            baselineShift = other.baselineShift ?: baselineShift,
            textGeometricTransform = other.textGeometricTransform ?: textGeometricTransform,
            localeList = other.localeList ?: localeList,
            background = mergedBackground,
            textDecoration = other.textDecoration ?: textDecoration,
            shadow = other.shadow ?: shadow,
            platformStyle = platformStyle ?: other.platformStyle,
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextSpanStyle) return false

        // hasSameAttributes already covers identity and platformStyle; adding foreground,
        // textDecoration and shadow makes the comparison cover every field.
        return hasSameAttributes(other) && foreground == other.foreground && textDecoration == other.textDecoration && shadow == other.shadow
    }

    override fun hashCode(): Int {
        // Starts from the color derived from foreground, so styles with equal colors but different
        // foregrounds can share a hash while equals still tells them apart.
        var result = UnsignedLongs.hash(color) * 31
        foreground.brush()
        // the brush adds nothing to the hash
        result = (Size2.hashCodeImpl(fontSize) + (result + 0) * 31) * 31
        // Each nullable field adds its value or 0 and is then multiplied by 31, so the order of
        // fields changes the result.
        result = (result + (fontWeight?.weight ?: 0)) * 31
        result = (result + (fontStyle?.value ?: 0)) * 31
        result = (result + (fontSynthesis?.value ?: 0)) * 31
        result = (result + (fontFamily?.hashCode() ?: 0)) * 31
        result = (result + (fontFeatureSettings?.hashCode() ?: 0)) * 31
        result = (Size2.hashCodeImpl(letterSpacing) + result) * 31
        result = (result + (baselineShift?.multiplier?.toBits() ?: 0)) * 31
        result = (result + (textGeometricTransform?.hashCode() ?: 0)) * 31
        result = (result + (localeList?.hashCode() ?: 0)) * 31
        // The background is folded in through HashUtils.combine with multiplier 31 instead of the
        // inline add-and-multiply pattern.
        result = HashUtils.combine(background, result, 31)
        result = (result + (textDecoration?.mask ?: 0)) * 31
        result = (result + (shadow?.hashCode() ?: 0)) * 31
        // platformStyle is added last, with no trailing multiply.
        return result + (platformStyle?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val colorText = Color2.toStringImpl(color)
        foreground.brush()
        // brush is always printed as null, while the color, sizes and background go through their
        // toStringImpl helpers.
        return "SpanStyle(" + "color=$colorText, brush=${null}, fontSize=${Size2.toStringImpl(fontSize)}, " + "fontWeight=$fontWeight, fontStyle=$fontStyle, " + "fontSynthesis=$fontSynthesis, " + "fontFamily=$fontFamily, fontFeatureSettings=$fontFeatureSettings, " + "letterSpacing=${Size2.toStringImpl(letterSpacing)}, " + "baselineShift=$baselineShift, textGeometricTransform=$textGeometricTransform, " + "localeList=$localeList, background=${Color2.toStringImpl(background)}, textDecoration=$textDecoration, " + "shadow=$shadow, platformStyle=$platformStyle)"
    }
}
