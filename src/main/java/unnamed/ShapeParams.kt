/*
 * Holds a drawable's shape settings as one mutable value that can cross a Parcel and be compared
 * by content. writeToParcel and createFromParcel move all 48 properties in one fixed order.
 * Booleans travel as bytes, the nullable centerColor as a tagged value, and the three
 * ColorStateList fields as nullable parcelables. Any change to one side must be mirrored on the
 * other side and in the constructor's parameter order. equals and hashCode both cover every
 * property, and toString prints them all for logging.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable set of shape, corner, gradient, size, solid, stroke, dash, rotate, scale, flip and ripple
 * properties of a drawable.
 */
@Suppress("EqualsOrHashCode", "LongParameterList")
class ShapeParams(
    var shape: Int = 0,
    var innerRadius: Int = -1,
    var innerRadiusRatio: Float = 9F,
    var thickness: Int = -1,
    var thicknessRatio: Float = 3F,
    var useLevelForRing: Boolean = false,

    var cornerRadius: Int = 0,
    var topLeftRadius: Int = 0,
    var topRightRadius: Int = 0,
    var bottomRightRadius: Int = 0,
    var bottomLeftRadius: Int = 0,

    var useGradient: Boolean = false,
    var type: Int = 1,
    var angle: Int = 0,
    var centerX: Float = .5F,
    var centerY: Float = .5F,
    var useCenterColor: Boolean = false,
    var startColor: Int = -4560696,
    var centerColor: Int? = null,
    var endColor: Int = Int.MAX_VALUE,
    var gradientRadiusType: Int = 1,
    var gradientRadius: Float = .5F,
    var useLevelForGradient: Boolean = false,

    var width: Int = -1,
    var height: Int = -1,
    var solidColor: Int = 0,
    var solidColorStateList: ColorStateList? = null,

    var strokeWidth: Int = 0,
    var strokeColor: Int = Color.DKGRAY,
    var strokeColorStateList: ColorStateList? = null,

    var dashWidth: Int = 0,
    var dashGap: Int = 0,

    var useRotate: Boolean = false,
    var pivotX: Float = .5F,
    var pivotY: Float = .5F,
    var fromDegrees: Float = 0F,
    var toDegrees: Float = 0F,

    var useScale: Boolean = false,
    var scaleLevel: Int = 10_000,
    var scaleGravity: Int = 0x11,
    var scaleWidth: Float = 0F,
    var scaleHeight: Float = 0F,

    var useFlip: Boolean = false,
    var orientation: Int = 0,

    var useRipple: Boolean = false,
    var rippleColor: Int = -4560696,
    var rippleColorStateList: ColorStateList? = null,
    var rippleRadius: Int = -1
) : Parcelable {

    // Kotlin exposes a companion named CREATOR as a static CREATOR field on the class, which is
    // where the Android Parcelable machinery looks for the factory.
    companion object CREATOR : Parcelable.Creator<ShapeParams> {
        /**
         * Arguments are read positionally, and Kotlin evaluates them left to right, so the read
         * sequence is exactly the constructor parameter order, which writeToParcel also follows.
         * Reading one value too few, or one of the wrong type, shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): ShapeParams {
            // Each boolean is rebuilt as readByte() != 0. centerColor comes back through readValue
            // with an as? Int cast, so a null that was written stays null instead of turning into
            // 0.
            return ShapeParams(
                parcel.readInt(),
                parcel.readInt(), parcel.readFloat(), parcel.readInt(), parcel.readFloat(), parcel.readByte() != 0.toByte(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readByte() != 0.toByte(), parcel.readInt(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(),
                parcel.readByte() != 0.toByte(), parcel.readInt(), parcel.readValue(Int::class.java.classLoader) as? Int,
                    parcel.readInt(), parcel.readInt(), parcel.readFloat(), parcel.readByte() != 0.toByte(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readParcelable(ColorStateList::class.java.classLoader), parcel.readInt(),
                parcel.readInt(), parcel.readParcelable(ColorStateList::class.java.classLoader),
                parcel.readInt(), parcel.readInt(), parcel.readByte() != 0.toByte(), parcel.readFloat(), parcel.readFloat(),
                    parcel.readFloat(), parcel.readFloat(), parcel.readByte() != 0.toByte(),
                parcel.readInt(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(), parcel.readByte() != 0.toByte(),
                parcel.readInt(), parcel.readByte() != 0.toByte(), parcel.readInt(),
                    parcel.readParcelable(ColorStateList::class.java.classLoader), parcel.readInt()
            )
        }

        /**
         * Used to allocate typed arrays, whose slots start null until they are filled.
         */
        override fun newArray(size: Int): Array<ShapeParams?> {
            return arrayOfNulls(size)
        }
    }

    // Folds in each property in declaration order with the usual multiply-by-31 step, and Int
    // overflow simply wraps. With the defaults, the first two steps give 31 * 0 + (-1) = -1. Every
    // property is a var, so changing one after the object is stored in a hash-based set or map
    // changes its hash, and the entry can no longer be found.
    override fun hashCode(): Int {
        var result = shape
        result = 31 * result + innerRadius
        // Floats enter through Float.hashCode, which is based on their bit pattern.
        result = 31 * result + innerRadiusRatio.hashCode()
        result = 31 * result + thickness
        result = 31 * result + thicknessRatio.hashCode()
        // Booleans count as 1 or 0.
        result = 31 * result + (if (useLevelForRing) 1 else 0)
        result = 31 * result + cornerRadius
        result = 31 * result + topLeftRadius
        result = 31 * result + topRightRadius
        result = 31 * result + bottomRightRadius
        result = 31 * result + bottomLeftRadius
        result = 31 * result + (if (useGradient) 1 else 0)
        result = 31 * result + type
        result = 31 * result + angle
        result = 31 * result + centerX.hashCode()
        result = 31 * result + centerY.hashCode()
        result = 31 * result + (if (useCenterColor) 1 else 0)
        result = 31 * result + startColor
        // A null centerColor hashes the same as a centerColor of 0, but equals still tells the two
        // apart.
        result = 31 * result + (centerColor?:0)
        result = 31 * result + endColor
        result = 31 * result + gradientRadiusType
        result = 31 * result + gradientRadius.hashCode()
        result = 31 * result + (if (useLevelForGradient) 1 else 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + solidColor
        // A null state list adds 0; otherwise the list's own hashCode is used.
        result = 31 * result + (solidColorStateList?.hashCode() ?: 0)
        result = 31 * result + strokeWidth
        result = 31 * result + strokeColor
        result = 31 * result + (strokeColorStateList?.hashCode() ?: 0)
        result = 31 * result + dashWidth
        result = 31 * result + dashGap
        result = 31 * result + (if (useRotate) 1 else 0)
        result = 31 * result + pivotX.hashCode()
        result = 31 * result + pivotY.hashCode()
        result = 31 * result + fromDegrees.hashCode()
        result = 31 * result + toDegrees.hashCode()
        result = 31 * result + (if (useScale) 1 else 0)
        result = 31 * result + scaleLevel
        result = 31 * result + scaleGravity
        result = 31 * result + scaleWidth.hashCode()
        result = 31 * result + scaleHeight.hashCode()
        result = 31 * result + (if (useFlip) 1 else 0)
        result = 31 * result + orientation
        result = 31 * result + (if (useRipple) 1 else 0)
        result = 31 * result + rippleColor
        result = 31 * result + (rippleColorStateList?.hashCode() ?: 0)
        result = 31 * result + rippleRadius
        return result
    }

    // The text begins with "DrawableProperties(" and labels cornerRadius as "_cornerRadius", so
    // log searches must use those labels. The ColorStateList fields print through their own
    // toString or as "null".
    override fun toString(): String {
        return "DrawableProperties(" +
            "shape=$shape, " +
            "innerRadius=$innerRadius, " +
            "innerRadiusRatio=$innerRadiusRatio, " +
            "thickness=$thickness, " +
            "thicknessRatio=$thicknessRatio, " +
            "useLevelForRing=$useLevelForRing, " +
            "_cornerRadius=$cornerRadius, " +
            "topLeftRadius=$topLeftRadius, " +
            "topRightRadius=$topRightRadius, " +
            "bottomRightRadius=$bottomRightRadius, " +
            "bottomLeftRadius=$bottomLeftRadius, " +
            "useGradient=$useGradient, " +
            "type=$type, " +
            "angle=$angle, " +
            "centerX=$centerX, " +
            "centerY=$centerY, " +
            "useCenterColor=$useCenterColor, " +
            "startColor=$startColor, " +
            "centerColor=$centerColor, " +
            "endColor=$endColor, " +
            "gradientRadiusType=$gradientRadiusType, " +
            "gradientRadius=$gradientRadius, " +
            "useLevelForGradient=$useLevelForGradient, " +
            "width=$width, " +
            "height=$height, " +
            "solidColor=$solidColor, " +
            "solidColorStateList=$solidColorStateList, " +
            "strokeWidth=$strokeWidth, " +
            "strokeColor=$strokeColor, " +
            "strokeColorStateList=$strokeColorStateList, " +
            "dashWidth=$dashWidth, " +
            "dashGap=$dashGap, " +
            "useRotate=$useRotate, " +
            "pivotX=$pivotX, " +
            "pivotY=$pivotY, " +
            "fromDegrees=$fromDegrees, " +
            "toDegrees=$toDegrees, " +
            "useScale=$useScale, " +
            "scaleLevel=$scaleLevel, " +
            "scaleGravity=$scaleGravity, " +
            "scaleWidth=$scaleWidth, " +
            "scaleHeight=$scaleHeight, " +
            "useFlip=$useFlip, " +
            "orientation=$orientation, " +
            "useRipple=$useRipple, " +
            "rippleColor=$rippleColor, " +
            "rippleColorStateList=$rippleColorStateList, " +
            "rippleRadius=$rippleRadius" +
            ')'
    }

    // Must write exactly the sequence that createFromParcel reads, with every field written,
    // defaults included. flags is passed on to each nested ColorStateList.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shape)
        parcel.writeInt(innerRadius)
        parcel.writeFloat(innerRadiusRatio)
        parcel.writeInt(thickness)
        parcel.writeFloat(thicknessRatio)
        // Booleans go out as a byte value of 1 or 0, matching the readByte() != 0 test on the read
        // side.
        parcel.writeByte(if (useLevelForRing) 1 else 0)
        parcel.writeInt(cornerRadius)
        parcel.writeInt(topLeftRadius)
        parcel.writeInt(topRightRadius)
        parcel.writeInt(bottomRightRadius)
        parcel.writeInt(bottomLeftRadius)
        parcel.writeByte(if (useGradient) 1 else 0)
        parcel.writeInt(type)
        parcel.writeInt(angle)
        parcel.writeFloat(centerX)
        parcel.writeFloat(centerY)
        parcel.writeByte(if (useCenterColor) 1 else 0)
        parcel.writeInt(startColor)
        // writeValue records a type tag before the value, so a null centerColor survives the round
        // trip. It must stay paired with readValue.
        parcel.writeValue(centerColor)
        parcel.writeInt(endColor)
        parcel.writeInt(gradientRadiusType)
        parcel.writeFloat(gradientRadius)
        parcel.writeByte(if (useLevelForGradient) 1 else 0)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(solidColor)
        // writeParcelable accepts null and writes a marker that readParcelable turns back into
        // null.
        parcel.writeParcelable(solidColorStateList, flags)
        parcel.writeInt(strokeWidth)
        parcel.writeInt(strokeColor)
        parcel.writeParcelable(strokeColorStateList, flags)
        parcel.writeInt(dashWidth)
        parcel.writeInt(dashGap)
        parcel.writeByte(if (useRotate) 1 else 0)
        parcel.writeFloat(pivotX)
        parcel.writeFloat(pivotY)
        parcel.writeFloat(fromDegrees)
        parcel.writeFloat(toDegrees)
        parcel.writeByte(if (useScale) 1 else 0)
        parcel.writeInt(scaleLevel)
        parcel.writeInt(scaleGravity)
        parcel.writeFloat(scaleWidth)
        parcel.writeFloat(scaleHeight)
        parcel.writeByte(if (useFlip) 1 else 0)
        parcel.writeInt(orientation)
        parcel.writeByte(if (useRipple) 1 else 0)
        parcel.writeInt(rippleColor)
        parcel.writeParcelable(rippleColorStateList, flags)
        // rippleRadius is written last, and createFromParcel reads it last as well.
        parcel.writeInt(rippleRadius)
    }

    // Zero means that no file descriptors are among the written contents.
    override fun describeContents(): Int = 0

    // An identical reference returns true at once, and any other type, null included, is unequal.
    // Otherwise every property is compared with ==, so the ColorStateList fields use that class's
    // equals and count as equal when both are null.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShapeParams) return false

        // The comparison stops at the first property that differs, in declaration order.
        return (
            shape == other.shape &&
            innerRadius == other.innerRadius &&
            innerRadiusRatio == other.innerRadiusRatio &&
            thickness == other.thickness &&
            thicknessRatio == other.thicknessRatio &&
            useLevelForRing == other.useLevelForRing &&
            cornerRadius == other.cornerRadius &&
            topLeftRadius == other.topLeftRadius &&
            topRightRadius == other.topRightRadius &&
            bottomRightRadius == other.bottomRightRadius &&
            bottomLeftRadius == other.bottomLeftRadius &&
            useGradient == other.useGradient &&
            type == other.type &&
            angle == other.angle &&
            centerX == other.centerX &&
            centerY == other.centerY &&
            useCenterColor == other.useCenterColor &&
            startColor == other.startColor &&
            centerColor == other.centerColor &&
            endColor == other.endColor &&
            gradientRadiusType == other.gradientRadiusType &&
            gradientRadius == other.gradientRadius &&
            useLevelForGradient == other.useLevelForGradient &&
            width == other.width &&
            height == other.height &&
            solidColor == other.solidColor &&
            solidColorStateList == other.solidColorStateList &&
            strokeWidth == other.strokeWidth &&
            strokeColor == other.strokeColor &&
            strokeColorStateList == other.strokeColorStateList &&
            dashWidth == other.dashWidth &&
            dashGap == other.dashGap &&
            useRotate == other.useRotate &&
            pivotX == other.pivotX &&
            pivotY == other.pivotY &&
            fromDegrees == other.fromDegrees &&
            toDegrees == other.toDegrees &&
            useScale == other.useScale &&
            scaleLevel == other.scaleLevel &&
            scaleGravity == other.scaleGravity &&
            scaleWidth == other.scaleWidth &&
            scaleHeight == other.scaleHeight &&
            useFlip == other.useFlip &&
            orientation == other.orientation &&
            useRipple == other.useRipple &&
            rippleColor == other.rippleColor &&
            rippleColorStateList == other.rippleColorStateList &&
            rippleRadius == other.rippleRadius
        )
    }
}
