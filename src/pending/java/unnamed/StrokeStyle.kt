/*
 * Value type for stroke settings (width, miter limit, cap and join), compared field by field and
 * printed as Stroke with pathEffect always null.
 */
package unnamed

class StrokeStyle constructor(val width: Float = 0f, val miter: Float = 4f, val cap: StrokeCap = StrokeCap.Butt, val join: StrokeJoin = StrokeJoin.Miter) : PaintStyle() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StrokeStyle) return false
        if (width != other.width) return false
        if (miter != other.miter) return false
        if (cap != other.cap) return false
        if (join != other.join) return false
        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + miter.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + join.hashCode()
        // Multiplies by 31 one last time with nothing added, so the result differs from hashing
        // the four fields alone.
        result = 31 * result + 0
        return result
    }

    override fun toString(): String {
        return "Stroke(" +
                "width=$width, " +
                "miter=$miter, " +
                "cap=$cap, " +
                "join=$join, " +
                "pathEffect=null" +
                ")"
    }


}
