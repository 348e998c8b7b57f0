/*
 * Implements a channel buffer that holds at most one element, with every access to it guarded by a
 * ReentrantLock. offer hands an element straight to a waiting receiver when nothing is stored.
 * Otherwise it replaces the stored element and reports any dropped one to onUndeliveredElement.
 * The poll methods take the stored element out and leave EMPTY behind. cancelInternal clears the
 * slot before the parent's cancellation runs.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.internal.UndeliveredElementException

public class ConflatedChannel2<E>(onUndeliveredElement: ((E) -> Unit)?) : ParentJob<E>(onUndeliveredElement) {
    private val lock = ReentrantLock()
    /**
     * EMPTY is compared by identity, so a null element can still be stored and told apart from an
     * empty slot.
     */
    private var value: Any? = EMPTY // EMPTY or element

    public override val isBufferAlwaysFull: kotlin.Boolean get() = false
    public override val isBufferFull: kotlin.Boolean get() = false

    public override fun describe(): String = lock.withLock { "(value=$value)" }

    // result is `OFFER_SUCCESS | Closed`
    override fun offer(element: E): Any {
        var receive: ValueCell<E>? = null
        lock.withLock {
            closedForSend?.let { return it }
            // Waiting receivers are looked for only when nothing is stored. A receiver whose
            // createObserver returns null is skipped and the next one is taken.
            if (value === EMPTY) {
                while (true) {
                    val next = takeFirstReceive() ?: break // no receiver waiting: conflate the element
                    if (next is Closed<*>) return next
                    val token = next.createObserver(element)
                    if (token != null) {
                        receive = next
                        break
                    }
                }
            }
            if (receive == null) {
                val result = value
                var undeliveredException: UndeliveredElementException? = null
                // The element being replaced goes to onUndeliveredElement, and any exception from
                // that is thrown only after the new element is stored.
                if (result !== EMPTY) {
                    onUndeliveredElement?.let {
                        undeliveredException = callUndeliveredElement(it, result, null)
                    }
                }
                value = element
                undeliveredException?.let { throw it }
                return OFFER_SUCCESS
            }
        }
        // the receiver is resumed outside the lock
        val resumed = receive!!
        resumed.completeResumeReceive(element)
        return resumed.offerResult
    }

    public override fun subscribe(observer: Receiver<in E>): kotlin.Boolean = lock.withLock { super.subscribe(observer) }

    public override val isBufferAlwaysEmpty: kotlin.Boolean get() = false
    public override fun isEmpty(): kotlin.Boolean = lock.withLock { value === EMPTY }

    public override fun cancelInternal(cause: kotlin.Boolean) {
        var undeliveredException: UndeliveredElementException? = null
        lock.withLock {
            val value = value
            this.value = EMPTY
            if (value !== EMPTY) {
                onUndeliveredElement?.let {
                    undeliveredException = callUndeliveredElement(it, value, null)
                }
            }
        }
        // The parent's cancellation runs after the lock is released, and a callback failure is
        // thrown only after that.
        super.cancelInternal(cause)
        undeliveredException?.let { throw it }
    }

    public override fun pollInternal(): Any? = lock.withLock {
        val value = value
        if (value === EMPTY) return closedForSend ?: POLL_EMPTY
        this.value = EMPTY
        return value
    }

    public override fun pollSelectInternal(select: CancellableContinuation2<*>): Any? = lock.withLock {
        val value = value
        if (value === EMPTY) return closedForSend ?: POLL_EMPTY
        // If the select was already decided elsewhere, RETRY is returned and the stored element
        // stays in place.
        if (!select.trySelect()) return RETRY
        this.value = EMPTY
        return value
    }
}
