package unnamed;

public final class DriverListsServiceFactory implements Provider {
    public static final class InstanceHolder {
        public static final DriverListsServiceFactory INSTANCE = new DriverListsServiceFactory();
    }

    /**
     * Single shared factory. Each get() builds a new DriversServiceImpl.
     */
    @Override
    public Object get() {
        return new DriversServiceImpl();
    }
}
