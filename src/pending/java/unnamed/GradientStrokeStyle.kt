/*
 * Value type for a styled shape: name, gradient stops and tile mode, optional fill and stroke
 * brushes with their alphas, stroke geometry and trim settings. Equality and hashing both cover
 * all fourteen fields.
 */
package unnamed

class GradientStrokeStyle(
    val name: String,
    val stops: List<GradientStop>,
    val tileMode: Int,
    val fillBrush: ShapeBrush?,
    val fillAlpha: Float,
    val strokeBrush: ShapeBrush?,
    val strokeAlpha: Float,
    val strokeWidth: Float,
    val strokeCap: Int,
    val strokeJoin: Int,
    val trimStart: Float,
    val trimEnd: Float,
    val trimOffset: Float,
    val strokeOffset: Float,
) : StyleBase() {

    /**
     * Equality requires the exact same runtime class, so a subclass instance never equals this
     * one. Fields are checked in turn and the first mismatch returns false. Stops use list
     * equality, so both element order and each element's equals matter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as GradientStrokeStyle
        if (name != other.name) return false
        if (fillBrush != other.fillBrush) return false
        if (fillAlpha != other.fillAlpha) return false
        if (strokeBrush != other.strokeBrush) return false
        if (strokeAlpha != other.strokeAlpha) return false
        if (strokeWidth != other.strokeWidth) return false
        if (strokeCap != other.strokeCap) return false
        if (strokeJoin != other.strokeJoin) return false
        if (trimStart != other.trimStart) return false
        if (trimEnd != other.trimEnd) return false
        if (trimOffset != other.trimOffset) return false
        if (strokeOffset != other.strokeOffset) return false
        if (tileMode != other.tileMode) return false
        if (stops != other.stops) return false
        return true
    }

    /**
     * Folds the same fields that equals checks, multiplying by 31 at each step; a null brush
     * counts as 0 and Int fields are added directly. Example: a name hash of 5 and a stops hash of
     * 2 give 31*5+2 = 157 before fillBrush is added.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + stops.hashCode()
        result = 31 * result + (fillBrush?.hashCode() ?: 0)
        result = 31 * result + fillAlpha.hashCode()
        result = 31 * result + (strokeBrush?.hashCode() ?: 0)
        result = 31 * result + strokeAlpha.hashCode()
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + strokeCap
        result = 31 * result + strokeJoin
        result = 31 * result + trimStart.hashCode()
        result = 31 * result + trimEnd.hashCode()
        result = 31 * result + trimOffset.hashCode()
        result = 31 * result + strokeOffset.hashCode()
        result = 31 * result + tileMode
        return result
    }
}
