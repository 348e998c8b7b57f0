/*
 * Each time the Runnable executes, run() calls C() on the service's a field.
 */
package unnamed;

public final class RunTaskRunnable implements Runnable {
    public final kj6 service;

    public RunTaskRunnable(kj6 service, boolean flag) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.a.C();
    }
}
