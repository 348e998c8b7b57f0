/*
 * The suppression lets this class extend the internal ContinuationImpl. Each resume stores the
 * result, flags label, and re-enters submitRating with null and zero arguments and this object as
 * its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

// Continuation state of OrderRatingServiceImpl.submitRating.
class SubmitRatingContinuation(
    val owner: OrderRatingServiceImpl, continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        result = `$result`
        // 0x80000000.toInt() is Int.MIN_VALUE, so only the sign bit is added to label.
        label = label or 0x80000000.toInt()
        return owner.submitRating(null, 0, null, null, this)
    }
}
