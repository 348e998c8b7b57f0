/*
 * Packs two Float components into one Long: x sits in the high 32 bits and y in the low 32 bits,
 * each stored as raw float bits.
 */
package unnamed

@JvmInline
value class Velocity(val packedValue: Long) {
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    /**
     * Arithmetic and copy rebuild through VelocityFactory.create instead of editing the packed
     * bits directly.
     */
    fun copy(x: Float = this.x, y: Float = this.y): Velocity {
        return VelocityFactory.create(x, y)
    }

    operator fun minus(other: Velocity): Velocity {
        return VelocityFactory.create(x - other.x, y - other.y)
    }


    operator fun plus(other: Velocity): Velocity {
        return VelocityFactory.create(x + other.x, y + other.y)
    }


    override fun toString(): String {
        return "($x, $y) px/sec"
    }

    companion object {
        val Zero: Velocity = VelocityFactory.create(0f, 0f)
    }
}
