/*
 * Packs two Dp values into one Long, with x's float bits in the high 32 bits and y's in the low
 * 32. Reading x or y of Unspecified throws IllegalStateException, and toString prints "(x, y)" or
 * DpOffset.Unspecified.
 */
package unnamed

@JvmInline
value class DpOffset(val packedValue: Long) {
  val x: Dp
    get() {
      check(packedValue != Unspecified.packedValue) { "DpOffset is unspecified" }
      return Dp((packedValue shr 32).toInt().let(Float::fromBits))
    }

  val y: Dp
    get() {
      check(packedValue != Unspecified.packedValue) { "DpOffset is unspecified" }
      return Dp(packedValue.and(0xFFFFFFFFL).toInt().let(Float::fromBits))
    }

  companion object {
    val Zero = DpOffset(0.0f.dp, 0.0f.dp)

    val Unspecified = DpOffset(Dp.Unspecified, Dp.Unspecified)
  }

  override fun toString(): String {
    return if (packedValue != Unspecified.packedValue) {
        StringBuilder().apply {
          append('(')
          append(x)
          append(", ")
          append(y)
          append(')')
        }
      } else {
        "DpOffset.Unspecified"
      }
      .toString()
  }
}
