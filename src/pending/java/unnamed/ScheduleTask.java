/*
 * Schedules one transport event as a Runnable. It looks up the backend named by the destination in
 * the scheduler's registry. If no backend is found, it logs a warning and passes an
 * IllegalArgumentException to the callback. Otherwise it decorates the event, runs an
 * EventStoreTask inside the scheduler's guard critical section, and then reports null to the
 * callback.
 */
package unnamed;

public final class ScheduleTask implements Runnable {
    public final ScheduleCallback callback;
    public final TransportScheduler dispatcher;
    public final TransportDestination event;
    public final TransportEvent job;

    public ScheduleTask(TransportScheduler dispatcher, SimpleTransportDestination event, ScheduleCallback callback, BackendEvent job) {
        this.dispatcher = dispatcher;
        this.event = event;
        this.callback = callback;
        this.job = job;
    }

    public final void run() {
        TransportScheduler scheduler = this.dispatcher;
        TransportDestination event = this.event;
        ScheduleCallback a = this.callback;
        TransportEvent job = this.job;
        // Sits outside the try block, so a null scheduler throws NullPointerException here and
        // never reaches the callback.
        scheduler.getClass();
        try {
            EventBackend backend = scheduler.backendRegistry.get(event.getBackendName());
            if (backend == null) {
                // The warning text and the exception message are the same string, which includes
                // the missing backend name.
                String format = String.format("Transport backend '%s' is not registered", event.getBackendName());
                TransportScheduler.LOGGER.warning(format);
                a.onSchedule(new IllegalArgumentException(format));
            } else {
                BackendEvent decorated = backend.decorate(job);
                scheduler.guard.runCriticalSection(new EventStoreTask(scheduler, event, decorated, 0));
                // Reached only after runCriticalSection has returned without throwing.
                a.onSchedule(null);
            }
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Error scheduling event ");
            sb2.append(e.getMessage());
            TransportScheduler.LOGGER.warning(sb2.toString());
            a.onSchedule(e);
        }
    }
}
