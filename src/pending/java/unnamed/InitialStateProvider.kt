/*
 * Builds a new RequestState for any queue, set active and holding RequestState.DEFAULT as its
 * value.
 */
package unnamed

object InitialStateProvider : (RequestQueue) -> RequestState {
    override fun invoke(queue: RequestQueue): RequestState {
        val initialValue = RequestState.DEFAULT
        return RequestState().apply {
            value = initialValue
            active = true
        }
    }
}
