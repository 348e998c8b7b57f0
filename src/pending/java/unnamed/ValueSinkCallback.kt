/*
 * Forwards every value it is given to the session's recordRead.
 */
package unnamed

public class ValueSinkCallback(val sink: SnapshotSession) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        sink.recordRead(value)
    }
}
