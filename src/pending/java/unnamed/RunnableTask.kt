/*
 * Runs a Runnable as a scheduled task and tells its scheduler when the run ends.
 */
package unnamed

class RunnableTask(private val runnable: Runnable, id: Long, scheduler: TaskScheduler) : ScheduledTask(id, scheduler) {
    override fun run() {
        try {
            runnable.run()
        } finally {
            // In finally, so the scheduler is told even when the runnable throws.
            scheduler.afterTask()
        }
    }

    override fun toString() = StringBuilder().apply {
        append("Task[")
        append(runnable.javaClass.simpleName)
        append('@')
        append(runnable.hexAddress())
        append(", ")
        append(id)
        append(", ")
        append(scheduler)
        append(']')
    }.toString()
}
