/*
 * XYZ color space whose conversions clamp the first three components to [-2, 2] in place and
 * return the same array, so toXyz and fromXyz behave identically.
 */
package unnamed

class GenericXyzColorSpace : ColorSpace("Generic XYZ", ColorModel.XYZ, 14) {
    companion object {

        @JvmStatic
        fun clamp(v: Float): Float {
            // For example 2.5 becomes 2.0, -3 becomes -2.0 and 0.4 stays 0.4.
            return SharedUtils.coerceIn(v, -2.0f, 2.0f)
        }
    }
    override fun toXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    override fun fromXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    /**
     * Every component has the same bound; the index is not checked.
     */
    override fun getMaxValue(component: Int): Float {
        return 2.0f
    }

    override fun getMinValue(component: Int): Float {
        return -2.0f
    }
}
