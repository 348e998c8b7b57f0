/*
 * Converts offsets to two-float vectors, mapping unspecified offsets to a NaN pair and back, and
 * defines a spring config built from a 0.01-per-axis offset.
 */
package unnamed

val UnspecifiedSize = FloatVector2(Float.NaN, Float.NaN)
val SizeVectorConverter = vectorConverter(
    { offset: Offset ->
        val packed = offset.packedValue
        if (CoroutineScopes.isSpecified(packed)) FloatVector2(Offset.x(packed), Offset.y(packed)) else UnspecifiedSize
    },
    { vector: FloatVector2 -> Offset(CoroutineScopes.offset(vector.v1, vector.v2)) }
)
val epsilon = CoroutineScopes.offset(0.01f, 0.01f)
val defaultSpring = SpringConfig(
    Offset(epsilon),
    3
)
