/*
 * Linked-node contract for tasks that reset, report a result, take a listener and attach to a
 * handle.
 */
package unnamed

abstract class AbstractTask : LinkedNode() {
    abstract fun reset()

    abstract fun getResult(): Any?

    abstract fun setListener(listener: ClosedToken<*>?)

    abstract fun attachTo(handle: LinkedNode.Prepare?): BracketedText

    open fun onUndelivered() = Unit
}
