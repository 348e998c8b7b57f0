/*
 * A continuation for the suspending EnterPasswordViewModel.handlePasswordRequestResult that holds
 * the values it keeps across suspension. On resume, invokeSuspend stores the result and marks
 * resultFlags. It then calls handlePasswordRequestResult again, passing this object with null and
 * 0 as the other arguments.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

/**
 * Links this continuation to the named class, file and method for coroutine debugging.
 */
@DebugMetadata(
    c = "telsanix.client.authorization.ui.enterpass.EnterPasswordViewModel",
    f = "EnterPasswordViewModel.kt",
    l = [197, 207],
    m = "handlePasswordRequestResult"
)
internal class HandlePasswordRequestResultContinuation(
    private val outerViewModel: EnterPasswordViewModel,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var state: ApiResult<Unit>? = null
    var viewModel: EnterPasswordViewModel? = null
    var label: Int = 0

    var result: Any? = null
    var resultFlags: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets the sign bit and keeps the other bits of resultFlags.
        this.resultFlags = resultFlags or Int.MIN_VALUE
        return EnterPasswordViewModel.handlePasswordRequestResult(
            outerViewModel,
            null,
            0,
            this
        )
    }
}
