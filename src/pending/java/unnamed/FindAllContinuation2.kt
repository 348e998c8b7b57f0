/*
 * Holds the suspended state of AddressHistoryRepositoryImpl.findAll between resumptions. On resume
 * it stores the result, sets the sign bit of label and calls findAll again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FindAllContinuation2(val repository: AddressHistoryRepositoryImpl, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var owner: AddressHistoryRepositoryImpl? = null;
    var result: Result<Any?> = Result.success(null);
    var label: Int = 0;

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result;
        this.label = this.label or Int.MIN_VALUE;
        return this.repository.findAll(this);
    }
}
