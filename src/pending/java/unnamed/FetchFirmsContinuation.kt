package unnamed

import kotlin.coroutines.Continuation

class FetchFirmsContinuation(val chooser: ServiceChoose, complete: Continuation<Any?>?) : ContinuationBase(complete) {
    
    var result: Any? = null
    
    var label = 0

    override fun invokeSuspend(obj: Any?): Any? {
        result = obj
        // The sign bit is set on label before fetchTelsaNixFirms is re-entered with this
        // continuation.
        label = label or Int.MIN_VALUE
        return this.chooser.fetchTelsaNixFirms(null, this)
    }
}
