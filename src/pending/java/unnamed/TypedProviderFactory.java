package unnamed;

public final class TypedProviderFactory implements z34 {
    public final int variant;
    public final z34 first;
    public final z34 second;

    public TypedProviderFactory(z34 provider, z34 provider2, int i) {
        this.variant = i;
        this.first = provider;
        this.second = provider2;
    }

    @Override
    public final Object get() {
        switch (this.variant) {
            case 0:
                return new SocketSessionManager((SocketManager) this.first.get(), (AccountService) this.second.get());
            case 1:
                return new AddressHistoryService((AddressHistoryStorage) this.first.get(), (AccountService) this.second.get());
            default:
                return new ModuleInfoRepository((ModuleInfoStorage) this.first.get(), (AppModuleInfo) this.second.get());
        }
    }
}
