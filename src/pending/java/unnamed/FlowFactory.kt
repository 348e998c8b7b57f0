/*
 * Builds a ScheduledTask from the buffer settings and starts collecting its ticks in scope through
 * ScheduledTaskAction. It stores that job on the task before returning the task.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

interface FlowFactory {
    fun createSharedFlow(
        scope: CoroutineScope,
        replay: Long,
        extraBufferCapacity: Long = 0L,
        tag: String = "",
        onBufferOverflow: Function2<Any?, Any?, Any?>,
    ): ScheduledTask {
        val task = ScheduledTask(replay, extraBufferCapacity, onBufferOverflow, tag)
        val ticks = ScheduledTaskTicks(task, scope, null)
        val flow = BlockFlow(ticks)
        val action = ScheduledTaskAction(task, null)
        task.job = startCollecting(EachFlow(action, flow), scope)
        return task
    }
}
