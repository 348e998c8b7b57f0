/*
 * A stateless predicate that returns true only when its argument is null.
 */
package unnamed

object NullCheckPredicate:  Function1<Any?,Boolean> {
    override fun invoke(value: Any?):Boolean {
        return value == null
    }
}
