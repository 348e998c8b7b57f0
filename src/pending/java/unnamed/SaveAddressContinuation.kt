/*
 * A hand-built continuation for CustomAddressViewModel.saveAddress. On resumption it stores the
 * result, flags label and calls saveAddress again, passing itself in.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SaveAddressContinuation(
    val viewModel: CustomAddressViewModel,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var owner: CustomAddressViewModel? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the lower bits, so a label of 2 becomes Int.MIN_VALUE + 2.
        this.label = this.label or Int.MIN_VALUE //0x80000000
        return CustomAddressViewModel.saveAddress(viewModel, this)
    }
}
