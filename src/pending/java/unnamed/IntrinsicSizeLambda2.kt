/*
 * Returns the measurable's intrinsic width for the given size.
 */
package unnamed

internal object IntrinsicSizeLambda2 : Function2<IntrinsicSizeMeasurable, Int, Int> {

  override fun invoke(measurable: IntrinsicSizeMeasurable, intValue: Int): Int = measurable.intrinsicWidth(intValue)
}
