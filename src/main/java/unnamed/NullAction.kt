/*
 * Function object whose invocation throws a NullPointerException, so it never returns normally.
 */
package unnamed

class NullAction<Key, Value> : () -> Nothing {
    override fun invoke(): Nothing = throw NullPointerException()
}
