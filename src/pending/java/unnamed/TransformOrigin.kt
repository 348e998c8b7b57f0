package unnamed

/**
 * The normalized origin of a geometric transformation, packed into a single [Long].
 */
inline class TransformOrigin(
    val packedValue: Long,
) {
    /**
     * The y pivot fraction, held in the low 32 bits of [packedValue].
     */
    val pivotFractionY: Float
        get() = Float.fromBits(
            (packedValue and
                    0xffffffffL).toInt(),
        )

    companion object {
        /**
         * Place the origin at the center of the box
         */
        val Center: TransformOrigin =
            TransformOrigin(0.5f, 0.5f)
    }
}
