package unnamed

/**
 * Cancels the currently held task when it is cleared.
 */
class CancelOnClearViewModel : BaseViewModel() {
    private val jobs = JobSlot(JobScopes.scope)

    override fun onCleared() {
        // Cancels only the job currently held in the slot.
        setOf(jobs.current.get()).forEach { it.cancel() }
    }
}
