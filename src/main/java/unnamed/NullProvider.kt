/*
 * A shared supplier function whose every call returns null.
 */
package unnamed

object NullProvider : () -> Any? {

    override fun invoke(): Any? {
        return null
    }
}
