/*
 * One provider class serving two bindings, chosen by id. The same three providers are cast to
 * different types in each case, so the id decides what each must supply. Each get() asks the
 * providers anew.
 */
package unnamed;

public final class CoreServiceFactory implements Provider {
    public final Provider provider;
    public final Provider provider2;
    public final Provider provider3;
    public final int id;

    public CoreServiceFactory(Provider provider, Provider provider2, Provider provider3, int id) {
        this.provider = provider;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects: 1 the firm socket's manager over the FirmsService of
     * provider, the AccountService of provider2 and the AppModuleInfo of provider3; 0 the new
     * order's price calculator over the PriceCalculationService of provider, the AccountService of
     * provider2 and the SettingsService of provider3.
     */
    @Override
    public Object get() {
        switch (id) {
            case 0:
                return new NewOrderPriceCalculator((PriceCalculationService) provider.get(), (AccountService) provider2.get(), (SettingsService) provider3.get());
            case 1:
                return new SocketManagerImpl((FirmsService) provider.get(), (AccountService) provider2.get(), (AppModuleInfo) provider3.get());
            default:
                // Any id other than 0 or 1 fails here, with the id as the error's message.
                throw new AssertionError(id);
        }
    }
}
