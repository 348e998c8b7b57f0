/*
 * Shared callback that labels a semantics sink as the filter text field.
 */
package unnamed

object SetFilterFieldSemantics : LambdaBase(1), Function1<KeyValueSink, Unit> {
    override fun invoke(p1: KeyValueSink) {
        setSemanticsLabel(p1, "Filter text field")
    }
}
