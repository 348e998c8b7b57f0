package unnamed
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.Dp

/**
 * Set of properties that represent the visual style of the magnifier.
 *
 * @property isTextDefault Whether this is the default style used for text.
 * @property size The size of the magnifier.
 * @property cornerRadius The radius applied to the corners of the magnifier.
 * @property elevation The elevation of the magnifier.
 * @property clippingEnabled Whether the magnifier will be clipped to its bounds.
 * @property fishEyeEnabled Whether to make the center of the magnifier "fish-eyed".
 */
class MagnifierStyle(
    val isTextDefault: Boolean,
    val size: DpSize,
    val cornerRadius: Dp,
    val elevation: Dp,
    val clippingEnabled: Boolean,
    val fishEyeEnabled: Boolean,
) {
    /**
     * Compares every property, including isTextDefault, so Default and TextDefault are unequal
     * even though all their other values match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagnifierStyle) return false
        if (isTextDefault != other.isTextDefault) return false
        if (size != other.size) return false
        if (cornerRadius != other.cornerRadius) return false
        if (elevation != other.elevation) return false
        if (clippingEnabled != other.clippingEnabled) return false
        return fishEyeEnabled == other.fishEyeEnabled
    }

    /**
     * Hashes the same properties that equals compares, so equal styles hash alike.
     */
    override fun hashCode(): Int {
        var result = isTextDefault.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + cornerRadius.hashCode()
        result = 31 * result + elevation.hashCode()
        result = 31 * result + clippingEnabled.hashCode()
        result = 31 * result + fishEyeEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        // A text-default style prints only its label, hiding its other values.
        return if (isTextDefault) {
            "MagnifierStyle.TextDefault"
        } else {
            "MagnifierStyle(size=$size, cornerRadius=$cornerRadius, elevation=$elevation, " +
                "clippingEnabled=$clippingEnabled, fishEyeEnabled=$fishEyeEnabled)"
        }
    }

    /**
     * The two presets differ only in isTextDefault. Sizes and elevations are left Unspecified.
     */
    companion object {
        val Default =
            MagnifierStyle(
                isTextDefault = false,
                size = DpSize.Unspecified,
                cornerRadius = Dp.Unspecified,
                elevation = Dp.Unspecified,
                clippingEnabled = true,
                fishEyeEnabled = false,
            )

        val TextDefault =
            MagnifierStyle(
                isTextDefault = true,
                size = DpSize.Unspecified,
                cornerRadius = Dp.Unspecified,
                elevation = Dp.Unspecified,
                clippingEnabled = true,
                fishEyeEnabled = false,
            )
    }
}
