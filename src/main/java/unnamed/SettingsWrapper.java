/*
 * Builds the new order's options delegate for id 0 from two other providers. Every get asks both
 * providers again and constructs a new delegate. Their results are cast, so a provider of the
 * wrong type fails with a ClassCastException at get.
 */
package unnamed;

public final class SettingsWrapper implements Provider {
    public final Provider provider;
    public final Provider provider2;
    public final int id;

    public SettingsWrapper(Provider provider, Provider provider2, int id) {
        this.provider = provider;
        this.provider2 = provider2;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects: 0 the new order's selected-options delegate over the
     * OptionsService of provider and the SettingsService of provider2.
     */
    @Override
    public Object get() {
        switch (id) {
            case 0:
                return new NewOrderOptionsDelegate((OptionsService) provider.get(), (SettingsService) provider2.get());
            default:
                // Any other id fails at the first get, with the id in the error, rather than
                // handing out null.
                throw new AssertionError(id);
        }
    }
}
