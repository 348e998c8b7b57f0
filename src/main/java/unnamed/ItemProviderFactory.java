/*
 * Exposes one shared factory through a holder class whose static field is initialized on first
 * access, which the JVM does once.
 */
package unnamed;

public final class ItemProviderFactory implements Provider {
    public static final class InstanceHolder {
        public static final ItemProviderFactory INSTANCE = new ItemProviderFactory();
    }

    /**
     * Single shared factory. Each get() builds a new FavoriteAddressesRepositoryImpl.
     */
    @Override
    public Object get() {
        return new FavoriteAddressesRepositoryImpl();
    }
}
