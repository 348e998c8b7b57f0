/*
 * Holds no elements in its own buffer; the four buffer queries return constants. A failed offer
 * appends the element to the shared queue as a SendElement unless the tail is a receiver. On
 * cancellation, queued SendElements go to onUndeliveredElement and other send nodes are resumed
 * with the close token. Any exception from the handler is carried across elements and thrown once,
 * after every node has been handled.
 */
package unnamed

import kotlinx.coroutines.internal.UndeliveredElementException
import java.util.ArrayList

class UndeliveredHandlingChannel<E : Any>(
    onUndeliveredElement: ((E) -> Unit)?,
) : ChannelBase<E>(onUndeliveredElement) {
    override fun offerInternal(element: E): Any? {
        while (true) {
            val result = super.offerInternal(element)

            // Any result other than success, failure or a closed token is an error.
            when {
                result === NodeUtils.offerSuccess -> return NodeUtils.offerSuccess
                result === NodeUtils.offerFailed -> {
                    // Buffer the element unless a receiver or close token is already queued
                    val head = queue
                    val sendElement = SendChannelBase.SendElement(element)
                    var receiver: ReceiverNode? = null
                    // Keeps rereading the tail until a receiver is found there or addNext links
                    // the element after it; a failed addNext means the tail changed.
                    while (true) {
                        val previous = head.prevNode
                        if (previous is ReceiverNode) {
                            receiver = previous
                            break
                        }
                        if (previous.addNext(sendElement, head)) {
                            break
                        }
                    }
                    // The element is now queued, which counts as success.
                    if (receiver == null) {
                        return NodeUtils.offerSuccess
                    }
                    // A closed token is returned to the caller; any other receiver falls through,
                    // and the outer loop offers again.
                    if (receiver is ClosedToken<*>) {
                        return receiver
                    }
                }

                result is ClosedToken<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCancelIdempotentList(list: Any?, closed: ClosedToken<*>) {
        var undeliveredException: UndeliveredElementException? = null
        // list is null, a single SendNode, or an ArrayList of them.
        if (list != null) {
            if (list !is ArrayList<*>) {
                val send = list as SendNode
                if (send is SendChannelBase.SendElement<*>) {
                    undeliveredException = onUndeliveredElement
                        ?.callUndeliveredElementCatchingException(send.element as E, null)
                } else {
                    send.resumeSendClosed(closed)
                }
            } else {
                // Walks from last to first, passing the previous exception along so that handler
                // failures accumulate into one.
                for (i in list.size - 1 downTo 0) {
                    val send = list[i] as SendNode
                    if (send is SendChannelBase.SendElement<*>) {
                        undeliveredException = onUndeliveredElement
                            ?.callUndeliveredElementCatchingException(send.element as E, undeliveredException)
                    } else {
                        send.resumeSendClosed(closed)
                    }
                }
            }
        }
        // Thrown only after every node has been handled, so one failing handler does not skip the
        // rest.
        if (undeliveredException != null) {
            throw undeliveredException
        }
    }

    /**
     * Constant answers: the buffer is empty and never full.
     */
    override fun isBufferAlwaysEmpty(): Boolean = true

    override fun isBufferEmpty(): Boolean = true

    override fun isBufferAlwaysFull(): Boolean = false

    override fun isBufferFull(): Boolean = false
}
