/*
 * Base for linked-list send entries whose value is fixed to the shared marker and which have no
 * undelivered-element handler unless a subclass overrides it.
 */
package unnamed

abstract class AbstractSendChannel<E> : LinkedListNode(), ValueCell<E> {
    final override val value: Any
        get() = NodeUtils.VALUE_MARKER

    open fun getOnUndeliveredElement(element: E): ((Throwable) -> Unit)? = null

    abstract fun resumeSendClosed(closed: ClosedChannel<*>)
}
