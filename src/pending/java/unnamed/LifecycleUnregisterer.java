/*
 * Runnable that removes a previously registered activity lifecycle callback from the application
 * when run, so the removal can be scheduled or posted for later.
 */
package unnamed;

import android.app.Application;

public final class LifecycleUnregisterer implements Runnable {
    public final Application application;
    public final LifecycleTracker.LifecycleCallbacks callback;

    public LifecycleUnregisterer(Application application, LifecycleTracker.LifecycleCallbacks lifecycleCallbacks) {
        this.application = application;
        this.callback = lifecycleCallbacks;
    }

    @Override
    public final void run() {
        this.application.unregisterActivityLifecycleCallbacks(this.callback);
    }
}
