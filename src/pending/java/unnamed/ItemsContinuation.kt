/*
 * Resumption frame for HelpListInteractor.items: on resume it stores the result, sets the sign bit
 * of label, and calls items again with interactor and this frame, returning what that call
 * returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ItemsContinuation(
    val interactor: HelpListInteractor,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var label: Int = 0

    var owner: HelpListInteractor? = null
    var mutex: ApiResult? = null
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return HelpListInteractor.items(interactor, this)
    }
}
