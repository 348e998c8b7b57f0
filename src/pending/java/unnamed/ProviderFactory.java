package unnamed;

public final class ProviderFactory implements Provider {

    public static final class Holder {
        public static final ProviderFactory INSTANCE = new ProviderFactory();
    }

    @Override
    public final Object get() {
        // Every call builds a new service. No instance is shared.
        return new DriversServiceImpl();
    }
}
