/*
 * An event loop base tied to one thread, which subclasses supply through getThread. By default,
 * reschedule hands a delayed task with the given time to DefaultExecutor.
 */
package unnamed

public abstract class ThreadBoundEventLoop : EventLoopBase() {

    public abstract  fun getThread():Thread

    public open fun reschedule(now: Long, delayedTask: ScheduledEventLoop.DelayedTask) {
        DefaultExecutor.schedule(now, delayedTask)
    }
}
