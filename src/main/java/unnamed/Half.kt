package unnamed

/**
 * Conversions between [Float] values and half-precision values stored as raw [Short] bits.
 */
@Suppress("MagicNumber")
class Half {
    companion object COMPANION {
        init {
            fromFloat(1.0F)
            fromFloat(-1.0F)
        }

        /**
         * The float with the raw bits 0x3F000000, used when converting subnormal values.
         */
        val DENORMAL_FLOAT: Float = Float.fromBits(0x3F000000)

        /**
         * Converts a [Float] value to a [Half] expressed as its raw bits, a [Short].
         */
        fun fromFloat(value: Float): Short {
            // Sign is bit 31, the 8-bit exponent is bits 23..30, and the 23-bit mantissa is bits
            // 0..22.
            val bits = value.toBits()
            val s = bits ushr 31
            val e = (bits ushr 23) and 0xFF
            val m = bits and 0x007FFFFF

            var outE = 0
            var outM = 0
            when {
                // Infinity or NaN
                e == 0xFF -> {
                    outE = 0x1F
                    // NaN keeps a nonzero mantissa (0x200) so it does not become infinity.
                    outM = if (m != 0) 0x200 else 0x000
                }
                else -> {
                    // Rebias the exponent from 127 to 15, e.g. 1.0F has e=127, so newE=15 and the
                    // result is 15 shl 10 = 0x3C00.
                    when (val newE = e - 127 + 15) {
                        // Overflow -> infinity
                        in 31..Int.MAX_VALUE -> outE = 0x1F
                        // Underflow -> subnormal or zero
                        in Int.MIN_VALUE..0 ->
                            when (newE) {
                                // Too small to be represented -> zero
                                in Int.MIN_VALUE..-11 -> Unit
                                // Subnormal values
                                else -> {
                                    // Adds the implicit leading 1, then shifts into subnormal
                                    // position.
                                    outM = (m or 0x00800000) shr (1 - newE)
                                    // Rounds half up: bit 12 is the highest bit dropped by the
                                    // shift of 13.
                                    if (outM and 0x00001000 != 0) outM += 0x00002000
                                    outM = outM shr 13
                                }
                            }
                        // Normalized numbers
                        else ->
                            when {
                                // Round up, carrying into the exponent
                                m and 0x00001000 != 0 -> outM = ((newE shl 10) or (m shr 13)) + 1
                                else -> {
                                    // Keeps the top 10 of 23 mantissa bits.
                                    outM = m shr 13
                                    outE = newE
                                }
                            }
                    }
                }
            }
            // In the round-up branch outE stays 0, because the exponent is already packed into
            // outM.
            return ((s shl 15) or (outE shl 10) or outM).toShort()
        }

        /**
         * Converts the [Half] stored as its raw bits in a [Short] to a [Float].
         */
        fun toFloat(half: Short): Float {
            // Masks off sign extension from toInt.
            val bits = half.toInt() and 0x0000FFFF
            var s = bits and 0x00008000
            var e = bits ushr 10 and 0x0000001F
            var m = bits and 0x000003FF
            when {
                // Zero and subnormal numbers
                e == 0 ->
                    when {
                        m != 0 -> {
                            // Subnormal: offset the mantissa by DENORMAL_FLOAT's bits, then subtract it back
                            val f = Float.fromBits(m + 0x3F000000) - DENORMAL_FLOAT
                            return if (s != 0) -f else f
                        }
                        else ->
                        // Convert zero
                            m = 0
                    }
                // Normalized numbers
                e != 0x1F -> {
                    // Map e from range of half to range of float
                    e += 127 - 15
                    // Widens the 10-bit mantissa to 23 bits.
                    m = m shl 13
                }
                // Infinity and NaN
                else -> {
                    m = m shl 13
                    // NaN keeps the quiet bit set
                    if (m != 0) m = m or 0x00400000
                    e = 0xFF
                }
            }

            e = e shl 23
            // Moves the sign from bit 15 to bit 31.
            s = s shl 16
            return Float.fromBits(m or (s or e))
        }
    }
}
