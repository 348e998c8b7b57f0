/*
 * A stateless Provider for OptionsStore, shared through InstanceHolder's INSTANCE, which the JVM
 * initializes on first access.
 */
package unnamed;

public final class OptionsStoreFactory implements Provider {
    public static final class InstanceHolder {
        public static final OptionsStoreFactory INSTANCE = new OptionsStoreFactory();
    }

    /**
     * Single shared factory. Each get() builds a new OptionsStore.
     */
    @Override
    public Object get() {
        return new OptionsStore();
    }
}
