/*
 * Builds CurrentOrdersServiceImpl from seven untyped providers, casting each get() result to the
 * type the constructor takes. A provider of another type fails with ClassCastException only when
 * get() runs. The providers are asked anew on every call, and each call makes a new service.
 */
package unnamed;

public final class CurrentOrdersServiceFactory implements Provider {
    public final Provider socketManagerProvider;
    public final Provider settingsServiceProvider;
    public final Provider accountServiceProvider;
    public final Provider repositoryProvider;
    public final Provider searchNewDriverServiceProvider;
    public final Provider priceChangedServiceProvider;
    public final Provider appModuleInfoProvider;

    public CurrentOrdersServiceFactory(Provider socketManagerProvider, Provider settingsServiceProvider, Provider accountServiceProvider, Provider repositoryProvider, Provider searchNewDriverServiceProvider, Provider priceChangedServiceProvider, Provider appModuleInfoProvider) {
        this.socketManagerProvider = socketManagerProvider;
        this.settingsServiceProvider = settingsServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.repositoryProvider = repositoryProvider;
        this.searchNewDriverServiceProvider = searchNewDriverServiceProvider;
        this.priceChangedServiceProvider = priceChangedServiceProvider;
        this.appModuleInfoProvider = appModuleInfoProvider;
    }

    /** The current-orders service over the component's repository and socket. */
    @Override
    public Object get() {
        // The repository comes from repositoryProvider, so whether the service shares it with
        // others depends on that provider. CurrentOrdersRepositoryFactory on its own builds a new
        // store on each call.
        return new CurrentOrdersServiceImpl((SocketManager) socketManagerProvider.get(), (SettingsService) settingsServiceProvider.get(), (AccountService) accountServiceProvider.get(), (CurrentOrdersRepository) repositoryProvider.get(), (SearchNewDriverService) searchNewDriverServiceProvider.get(), (PriceChangedService) priceChangedServiceProvider.get(), (AppModuleInfo) appModuleInfoProvider.get());
    }
}
