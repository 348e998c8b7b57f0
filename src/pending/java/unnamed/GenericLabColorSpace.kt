/*
 * Converts colours between CIE XYZ and L*a*b* in place in the passed array, scaling by
 * NavigationHelper's white point; L is clamped to 0..100 and a, b to -128..128.
 */
package unnamed

import kotlin.math.pow

internal class GenericLabColorSpace : ColorSpace("Generic L*a*b*", ColorModel.Lab, 15) {
    override fun getMaxValue(component: Int): Float {
        return if (component == 0) 100.0f else 128.0f
    }

    override fun getMinValue(component: Int): Float {
        return if (component == 0) 0.0f else -128.0f
    }

    public override fun fromXyz(fs: FloatArray): FloatArray {
        val f: Float = fs[0]
        val whitePoint: FloatArray = NavigationHelper.whitePoint
        val d: Float = f / whitePoint[0]
        val d2: Float = fs[1] / whitePoint[1]
        val d3: Float = fs[2] / whitePoint[2]
        // Ratios above the CIE threshold take a cube root; below it a linear segment replaces the
        // cube root's steep slope near zero.
        val pow: Float = if (d > 0.008856452f) d.pow(0.33333334f) else (d * 7.787037f) + 0.13793103f
        val pow2: Float = if (d2 > 0.008856452f) d2.pow(0.33333334f) else (d2 * 7.787037f) + 0.13793103f
        val pow3: Float = if (d3 > 0.008856452f) d3.pow(0.33333334f) else (d3 * 7.787037f) + 0.13793103f
        val d4: Float = (pow - pow2) * 500.0f
        val d5: Float = (pow2 - pow3) * 200.0f
        // L comes from the Y ratio alone; for the white point itself each ratio is 1, giving L=100
        // and a=b=0.
        fs[0] = ((pow2 * 116.0f) - 16.0f).coerceIn(0.0f, 100.0f)
        fs[1] = d4.coerceIn(-128.0f, 128.0f)
        fs[2] = d5.coerceIn(-128.0f, 128.0f)
        return fs
    }

    public override fun toXyz(fs: FloatArray): FloatArray {
        fs[0] = fs[0].coerceIn(0.0f, 100.0f)
        fs[1] = fs[1].coerceIn(-128.0f, 128.0f)
        fs[2] = fs[2].coerceIn(-128.0f, 128.0f)
        val f: Float = fs[0] + 16.0f
        val f2: Float = fs[1]
        val f3: Float = fs[2]
        // a adds to and b subtracts from L's base term, undoing the 500 and 200 factors used in
        // fromXyz.
        val d: Float = (f / 116.0f) + (f2 * 0.002f)
        val d2: Float = (f / 116.0f) - (f3 * 0.005f)
        val d3: Float = (f / 116.0f)
        // Inverse of fromXyz: above the threshold the value is cubed, below it the linear segment
        // is undone.
        val pow: Float = if (d > 0.20689656f) d * d * d else (d - 0.13793103f) * 0.12841855f
        val pow2: Float = if (d3 > 0.20689656f) d3 * d3 * d3 else (d3 - 0.13793103f) * 0.12841855f
        val pow3: Float = if (d2 > 0.20689656f) d2 * d2 * d2 else (d2 - 0.13793103f) * 0.12841855f
        val whitePoint: FloatArray = NavigationHelper.whitePoint
        fs[0] = pow * whitePoint[0]
        fs[1] = pow2 * whitePoint[1]
        fs[2] = pow3 * whitePoint[2]
        return fs
    }
}
