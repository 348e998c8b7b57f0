/*
 * Holds a white point as x and y chromaticity and converts it to XYZ with Y fixed at 1; hashCode
 * combines the float bits of both coordinates with a multiplier of 31.
 */
package unnamed

class WhitePoint {
    val whiteX: Float
    val whiteY: Float

    constructor(whiteX: Float, whiteY: Float) {
        this.whiteX = whiteX
        this.whiteY = whiteY
    }

    /**
     * Scales x, y and z = 1 - x - y by 1/y, so x=0.3127, y=0.329 gives about (0.9505, 1, 1.0891);
     * a y of zero yields infinite or NaN parts.
     */
    fun toXyz(): FloatArray {
        return floatArrayOf(whiteX / whiteY, 1.0f, (1.0f - whiteX - whiteY) / whiteY)
    }

    override fun toString(): String {
        return "WhitePoint(x=$whiteX" + ", y=" + whiteY + ')'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WhitePoint) return false
        if (whiteX != other.whiteX) return false
        if (whiteY != other.whiteY) return false
        return true
    }

    override fun hashCode(): Int {
        var result = java.lang.Float.floatToIntBits(whiteX)
        result = 31 * result + java.lang.Float.floatToIntBits(whiteY)
        return result
    }
}
