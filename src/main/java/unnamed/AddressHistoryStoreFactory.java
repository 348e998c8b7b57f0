/*
 * The holder class creates the factory the first time INSTANCE is read. Every get returns the same
 * companion object, never a new one.
 */
package unnamed;

public final class AddressHistoryStoreFactory implements Provider {
    public static final class InstanceHolder {
        public static final AddressHistoryStoreFactory INSTANCE = new AddressHistoryStoreFactory();
    }

    /**
     * Single shared factory. Each get() gives the one AddressHistoryCompanion.
     */
    @Override
    public Object get() {
        return AddressHistoryCompanion.INSTANCE;
    }
}
