package unnamed

import kotlin.coroutines.Continuation

// Continuation of the shared flow's collect loop: holds the suspended locals and re-enters the loop on resume.
internal class SharedFlowCollectContinuation(
    @JvmField val sharedFlow: SharedFlowImpl<Any?>,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    @JvmField
    var flow: SharedFlowImpl<*>? = null
    @JvmField
    var collector: FlowCollector<*>? = null
    @JvmField
    var slot: FlowSlot? = null
    @JvmField
    var collectorJob: Job? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0

    /**
     * Saves the result and sets the sign bit so the collect loop resumes from this state instead
     * of restarting.
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return SharedFlowImpl.`collect$suspendImpl`(sharedFlow, null, this)
    }
}
