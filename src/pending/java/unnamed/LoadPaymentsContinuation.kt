/*
 * Holds the suspended state of PaymentsServiceImpl.loadPaymentsFromApi and re-enters that method
 * with itself when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class LoadPaymentsContinuation(
    private val service: PaymentsServiceImpl,
    frame: Continuation<Any?>?
) : ContinuationImpl(frame) {

    internal var result: Result<Any?> = Result.success(null)

    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit and keeps the low bits, e.g. 1 becomes
        // 0x80000001.
        this.label = this.label or Int.MIN_VALUE
        return service.loadPaymentsFromApi(this)
    }
}
