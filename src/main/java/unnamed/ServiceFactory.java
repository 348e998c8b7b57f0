/*
 * Provider that builds one of two services, chosen by variant, from fresh values of its two
 * wrapped providers on every get().
 */
package unnamed;

public final class ServiceFactory implements Provider {
    public final int variant;
    public final Provider first;
    public final Provider second;

    public ServiceFactory(Provider provider, Provider provider2, int i) {
        this.variant = i;
        this.first = provider;
        this.second = provider2;
    }

    @Override
    public final Object get() {
        // Variant 0 builds a ChatSocketWrapper and variant 1 an AddressHistoryService; any other
        // variant throws AssertionError carrying that value.
        switch (this.variant) {
            case 0:
                return new ChatSocketWrapper((SocketManager) this.first.get(), (AccountService) this.second.get());
            case 1:
                return new AddressHistoryService((AddressHistoryStore) this.first.get(), (AccountService) this.second.get());
            default:
                throw new AssertionError(this.variant);
        }
    }
}
