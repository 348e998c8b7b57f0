/*
 * Holds the suspended state of a fetchStreetHouses call and re-enters that call when it is
 * resumed.
 */
package unnamed

class FetchStreetHousesContinuation(val owner: CoroutineUtils, completionObserverCallback: FunctionObservableData<Any>) : ContinuationImpl(completionObserverCallback){
    var result : Any? = null
    var label: Int = 0
    var city: String? = null
    var street: String? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks the call as a resumption.
        label = label or Int.MIN_VALUE
        // Passes nulls for the first two arguments and itself as the last, so the call can read
        // the stored label and result.
        return owner.fetchStreetHouses(null, null, this)
    }
}
