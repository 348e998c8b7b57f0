/*
 * One provider class that serves three services, chosen by id each time get() runs. Every call
 * pulls fresh values from the two wrapped providers and builds a new service around them.
 */
package unnamed;

public final class RepositoryFactory implements Provider {
    public final Provider provider;
    public final Provider provider2;
    public final int id;

    public RepositoryFactory(Provider provider, Provider provider2, int id) {
        this.provider = provider;
        this.provider2 = provider2;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects: 4 the favourite addresses service over the
     * FavoriteAddressDataSource of provider and the AccountService of provider2; 3 the bonuses
     * service over the BonusesDataSource of provider and the AccountService of provider2; 2 the
     * address service over the SettingsService of provider and the SocketManager of provider2.
     */
    @Override
    public Object get() {
        // Example: for id 3, provider's value is cast to BonusesDataSource, so a provider wired
        // for a different id fails here with ClassCastException. Any id other than 2, 3 or 4
        // throws AssertionError carrying that id.
        switch (id) {
            case 2:
                return new AddressServiceImpl((SettingsService) provider.get(), (SocketManager) provider2.get());
            case 3:
                return new BonusesServiceImpl((BonusesDataSource) provider.get(), (AccountService) provider2.get());
            case 4:
                return new FavoriteAddressesServiceImpl((FavoriteAddressDataSource) provider.get(), (AccountService) provider2.get());
            default:
                throw new AssertionError(id);
        }
    }
}
