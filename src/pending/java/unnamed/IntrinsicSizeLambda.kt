/*
 * Forwards the Int to the receiver's intrinsicMeasure and returns that result unchanged.
 */
package unnamed

object IntrinsicSizeLambda : Function2<IntrinsicSizeable, Int, Int> {
  override fun invoke(intrinsicSizeable: IntrinsicSizeable, i: Int): Int {
    return intrinsicSizeable.intrinsicMeasure(i)
  }
}
