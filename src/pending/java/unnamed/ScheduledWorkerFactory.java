/*
 * Builds a new ScheduledWorker on each get call from nine providers. Seven are passed in, and the
 * constructor always takes the two clock providers from fixed singleton holders. Every provider is
 * queried on each call, so the worker gets whatever instance each provider returns at that moment.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ScheduledWorkerFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<Store> storeProvider;
    public final Provider<Registry> registryProvider;
    public final Provider<Scheduler> schedulerProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<Guard> guardProvider;
    public final Provider<Clock> clockProvider;
    public final Provider<Clock> secondClockProvider;
    public final Provider<MetricsStore> metricsStoreProvider;

    /**
     * The parameter order differs from the field order: registry comes second and store third
     * here, matching the order in which get passes them to the worker.
     */
    public ScheduledWorkerFactory(Provider contextProvider, Provider registryProvider, Provider storeProvider, SchedulerProvider schedulerProvider, Provider executorProvider, Provider guardProvider, Provider metricsStoreProvider) {
        DefaultClockProvider defaultClockProvider = DefaultClockProvider.Holder.INSTANCE;
        SecondaryClockProvider secondaryClockProvider = SecondaryClockProvider.Holder.INSTANCE;
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
        this.storeProvider = storeProvider;
        this.schedulerProvider = schedulerProvider;
        this.executorProvider = executorProvider;
        this.guardProvider = guardProvider;
        this.clockProvider = defaultClockProvider;
        this.secondClockProvider = secondaryClockProvider;
        this.metricsStoreProvider = metricsStoreProvider;
    }

    @Override
    public final Object get() {
        // Arguments follow the worker constructor's order, with the default clock placed before
        // the secondary one.
        return new ScheduledWorker(this.contextProvider.get(), this.registryProvider.get(), this.storeProvider.get(), this.schedulerProvider.get(), this.executorProvider.get(), this.guardProvider.get(), this.clockProvider.get(), this.secondClockProvider.get(), this.metricsStoreProvider.get());
    }
}
