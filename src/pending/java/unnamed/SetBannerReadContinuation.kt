/*
 * Resumption state for setBannerRead. invokeSuspend stores the result, sets the sign bit of label
 * (0 becomes Int.MIN_VALUE), and re-enters setBannerRead with this object.
 */
package unnamed

class SetBannerReadContinuation(
    private val repository: BaseTelsaNixAuthorizedRequests,
    completion: CoroutineContinuation<in SetBannerReadContinuation>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return repository.setBannerRead(this)
    }
}
