/*
 * A Runnable that takes the analytics holder from its BindingConnection and builds a ComponentName
 * for the measurement service class in the runtime's context. It then passes that name to
 * AnalyticsHolder.onServiceDisconnected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class ServiceBindTask implements Runnable {
    public final BindingConnection owner;

    public ServiceBindTask(BindingConnection connection) {
        this.owner = connection;
    }

    public final void run() {
        AnalyticsHolder holder = this.owner.analytics;

        Context services = holder.runtime.context;
        holder.runtime.getClass();

        ComponentName localComponentName = new ComponentName(services, "com.google.android.gms.measurement.AppMeasurementService");

        AnalyticsHolder.onServiceDisconnected(holder, localComponentName);
    }
}
