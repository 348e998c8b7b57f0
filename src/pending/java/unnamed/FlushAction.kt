/*
 * Wraps a Flushable as a function that flushes it and always returns true.
 */
package unnamed

class FlushAction(val buffer: Flushable) : () -> Boolean {
    override fun invoke(): Boolean {
        buffer.flush()
        return true
    }
}
