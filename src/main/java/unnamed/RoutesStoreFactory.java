/*
 * Stateless provider whose only instance sits in InstanceHolder and is created when that holder
 * class is first used.
 */
package unnamed;

public final class RoutesStoreFactory implements Provider {
    public static final class InstanceHolder {
        public static final RoutesStoreFactory INSTANCE = new RoutesStoreFactory();
    }

    /**
     * Single shared factory. Each get() builds a new DefaultRoutesStore.
     */
    @Override
    public Object get() {
        return new DefaultRoutesStore();
    }
}
