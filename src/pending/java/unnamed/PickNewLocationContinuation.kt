/*
 * Holds the suspended state of the location pick: the view model and location kept across
 * suspension, the resume result and the step label. On resume it re-enters the view model function
 * with itself.
 */
package unnamed

/**
 * Continuation of CustomAddressViewModel.pickNewLocationInternal.
 */
class PickNewLocationContinuation(
    @JvmField val owner: CustomAddressViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    @JvmField
    var viewModel: CustomAddressViewModel? = null

    @JvmField
    var location: Any? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit is set on label while its low bits keep the step to continue from.
        label = label or Int.MIN_VALUE
        return CustomAddressViewModel.pickNewLocationInternal(owner, null, this)
    }
}
