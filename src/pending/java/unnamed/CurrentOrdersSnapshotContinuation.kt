/*
 * Holds the suspended state of the snapshot save; on resume it stores the result and re-enters the
 * storage function, passing itself.
 */
package unnamed

/**
 * Continuation of CurrentOrdersStorage.setCurrentOrdersSnapshot.
 */
class CurrentOrdersSnapshotContinuation(
    @JvmField val storage: CurrentOrdersStorage,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit is set on label while its low bits keep the step to continue from.
        label = label or Int.MIN_VALUE
        return CurrentOrdersStorage.setCurrentOrdersSnapshot(storage, null, this)
    }
}
