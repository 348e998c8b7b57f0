/*
 * Wraps a Byte and masks it with 0xFF to compare and print it as 0–255. So -1 ranks above 127 and
 * prints as "255". Equality and hashCode use the raw byte.
 */
package unnamed

class UnsignedByte(val value: Byte) : Comparable<UnsignedByte> {
  override fun compareTo(other: UnsignedByte): Int =
    this.value.toInt().and(0xFF).compareTo(other.value.toInt().and(0xFF))

  override fun equals(other: Any?): Boolean =
    other is UnsignedByte && this.value == other.value

  override fun toString(): String =
    this.value.toUnsignedString()

  override fun hashCode(): Int =
    this.value.toInt()

  companion object {
    @JvmStatic
    fun Byte.toUnsignedString(): String =
      (this.toInt() and 0xFF).toString()
  }
}
