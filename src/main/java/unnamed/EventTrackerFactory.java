/*
 * A Provider with one shared factory in InstanceHolder.INSTANCE, which the JVM builds when that
 * holder class is first used.
 */
package unnamed;

public final class EventTrackerFactory implements Provider {

    public static final class InstanceHolder {
        public static final EventTrackerFactory INSTANCE = new EventTrackerFactory();
    }

    @Override
    public final Object get() {
        // Every call builds a new service. No instance is shared.
        return new DriversServiceImpl();
    }
}
