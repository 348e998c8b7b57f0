/*
 * On each drag update, records the event in the speed buffer, consumes it, and stores the pixel
 * delta.
 */
package unnamed

class DragUpdateLambda(
    private val tracker: SpeedSampleBuffer,
    private val scrollState: FloatRef
) : Function2<PointerChange, Float, Unit> {

    override fun invoke(event: PointerChange, deltaPx: Float) {
        StateFlows.record(tracker, event)
        event.consume()
        scrollState.value = deltaPx
    }
}
