/*
 * Drains tasks from a Worker, taking each one under the worker's lock and stopping when nextTask
 * returns null. When FINE logging is on, it logs each task's start and its elapsed time.
 */
package unnamed

import java.util.logging.Level

class TaskRunner(val worker: Worker) : Runnable {
    override fun run() {
        while (true) {
            val task = synchronized(worker) {
                worker.nextTask()
            } ?: return
            val queue = task.queue!!
            var start = -1L
            val logAvailable = Worker.logger.isLoggable(Level.FINE)
            if (logAvailable) {
                start = queue.owner.clock.nanoTime()
                TaskLog.log(task, queue, "starting")
            }
            try {
                try {
                    worker.runTask(task)
                } catch (e: Throwable) {
                    // задача упала — запускаем обработку оставшихся задач заново
                    worker.executor.execute(this)
                    throw e
                }
            } catch (e: Throwable) {
                // This outer catch only adds the failure log line. The error still propagates and
                // ends this loop, after the same runner was resubmitted to the executor.
                if (logAvailable) {
                    val lead = queue.owner.clock.nanoTime() - start
                    TaskLog.log(task, queue, "failed a run in ${TaskLog.formatNanos(lead)}")
                }
                throw e
            }
            if (logAvailable) {
                val lead = queue.owner.clock.nanoTime() - start
                TaskLog.log(task, queue, "finished run in ${TaskLog.formatNanos(lead)}")
            }
        }
    }
}
