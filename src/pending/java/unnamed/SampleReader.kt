/*
 * Declares a modifier element with five measuring hooks. Four take an intrinsic measurable and an
 * Int and return an Int. readAt measures a measurable with a Long into a MeasureResult.
 */
package unnamed

interface SampleReader : Modifier2.Element {
    fun readData(measureScope: MeasureScope, intrinsicMeasurable: IntrinsicMeasurable, i: Int): Int
    fun readAt(measureScope: MeasureScope, measurable: Measurable, j: Long): MeasureResult
    fun readFormat(measureScope: MeasureScope, intrinsicMeasurable: IntrinsicMeasurable, i: Int): Int
    fun readSample(measureScope: MeasureScope, intrinsicMeasurable: IntrinsicMeasurable, i: Int): Int
    fun readMetadata(measureScope: MeasureScope, intrinsicMeasurable: IntrinsicMeasurable, i: Int): Int
}
