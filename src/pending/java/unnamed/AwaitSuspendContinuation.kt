/*
 * Resumption frame for channel.awaitSuspend: each resume stores the result, sets the sign bit of
 * label, and calls awaitSuspend again with 0 and this frame, returning whatever that call returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AwaitSuspendContinuation(
    val channel: ByteChannelSequentialBase,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var label: Int = 0

    var channelCopy: ByteChannelSequentialBase? = null
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return channel.awaitSuspend(0, this)
    }
}
