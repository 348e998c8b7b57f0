/*
 * A Provider that builds one of two services from the values of two inner providers, with the id
 * fixed at construction choosing which one.
 */
package unnamed;

public final class OptionsFactory implements Provider {
    public final Provider provider;
    public final Provider provider2;
    public final int id;

    public OptionsFactory(Provider provider, Provider provider2, int id) {
        this.provider = provider;
        this.provider2 = provider2;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects: 1 the options service over the OptionsRepository of
     * provider and the AccountService of provider2; 0 the new order's available-drivers delegate
     * over the PriceEstimator of provider and the CurrentOrdersService of provider2.
     */
    @Override
    public Object get() {
        switch (id) {
            case 0:
                // Each get asks both inner providers again and builds a new object; nothing is
                // cached here.
                return new AvailableDriversDelegate((PriceEstimator) provider.get(), (CurrentOrdersService) provider2.get());
            case 1:
                return new OptionsServiceImpl((OptionsRepository) provider.get(), (AccountService) provider2.get());
            default:
                // Any id other than 0 or 1 fails at once with an AssertionError carrying that id.
                throw new AssertionError(id);
        }
    }
}
