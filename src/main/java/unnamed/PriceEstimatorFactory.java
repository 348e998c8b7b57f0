/*
 * A provider over five others, kept in public fields that the constructor sets once. get() asks
 * each provider in constructor order and casts its result, so a provider of the wrong type fails
 * only when get() runs, with a ClassCastException. Whether two built services share their
 * dependencies is up to those providers.
 */
package unnamed;

public final class PriceEstimatorFactory implements Provider {
    public final Provider settingsServiceProvider;
    public final Provider currentOrdersServiceProvider;
    public final Provider accountServiceProvider;
    public final Provider carClassesServiceProvider;
    public final Provider appModuleInfoProvider;

    public PriceEstimatorFactory(Provider settingsServiceProvider, Provider currentOrdersServiceProvider, Provider accountServiceProvider, Provider carClassesServiceProvider, Provider appModuleInfoProvider) {
        this.settingsServiceProvider = settingsServiceProvider;
        this.currentOrdersServiceProvider = currentOrdersServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.carClassesServiceProvider = carClassesServiceProvider;
        this.appModuleInfoProvider = appModuleInfoProvider;
    }

    /**
     * Each get() builds a new PriceCalculationServiceImpl over the SettingsService,
     * CurrentOrdersService, AccountService, CarClassesService and AppModuleInfo of the five
     * providers.
     */
    @Override
    public Object get() {
        return new PriceCalculationServiceImpl((SettingsService) settingsServiceProvider.get(), (CurrentOrdersService) currentOrdersServiceProvider.get(), (AccountService) accountServiceProvider.get(), (CarClassesService) carClassesServiceProvider.get(), (AppModuleInfo) appModuleInfoProvider.get());
    }
}
