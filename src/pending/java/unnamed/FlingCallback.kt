/*
 * Passes each offset's raw packed value to the handler and ignores the sink.
 */
package unnamed

internal class FlingCallback(private val callback: FlingHandler) : (SuspendSink, PackedLong) -> Unit {
    override fun invoke(sink: SuspendSink, offset: PackedLong) {
        callback.handleOffset(offset.packedValue)
    }
}
