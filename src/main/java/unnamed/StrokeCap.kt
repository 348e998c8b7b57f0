/*
 * Int-backed stroke cap whose name is Butt, Round or Square for 0, 1 or 2, and Unknown otherwise.
 */
package unnamed

@JvmInline
value class StrokeCap(val value: Int) {
  override fun toString(): String {
    return toName(value)
  }

  companion object {
    @JvmStatic
    fun toName(cap: Int): String =
      when (cap) {
        0 -> "Butt"
        1 -> "Round"
        2 -> "Square"
        else -> "Unknown"
      }
  }
}
