/*
 * Resumption state for requestSmsPass. invokeSuspend stores the result, sets the sign bit of label
 * (0 becomes Int.MIN_VALUE), and re-enters requestSmsPass with this object, null arguments and
 * false.
 */
package unnamed

class RequestSmsPassContinuation(
    private val api : PasswordRequest,
    completion: CoroutineContinuation<in RequestSmsPassContinuation>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return api.requestSmsPass(null, null, null, null, this, false)
    }
}
