/*
 * Selector that returns the value field of a ValueEntry.
 */
package unnamed

public object FieldSelectorLambda : Function1<ValueEntry, Any?> {
    override fun invoke(entry: ValueEntry): Any? {
        return entry.value
    }
}
