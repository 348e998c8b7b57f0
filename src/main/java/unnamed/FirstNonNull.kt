/*
 * Returns its first argument, or the second when the first is null.
 */
package unnamed

object FirstNonNull : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return p1 ?: p2
    }
}
