/*
 * Builds CurrentOrdersRepositoryImpl from eight providers of the services it needs. The providers
 * are untyped, so each get() result is cast to the type the constructor expects. A provider that
 * yields another type fails with ClassCastException when get() is called, not when the factory is
 * made. Nothing is cached; the providers are asked only at get() time.
 */
package unnamed;

public final class CurrentOrdersRepositoryFactory implements Provider {
    public final Provider socketManagerProvider;
    public final Provider settingsServiceProvider;
    public final Provider routesServiceProvider;
    public final Provider bonusesServiceProvider;
    public final Provider orderSoundsPlayerProvider;
    public final Provider priceChangedServiceProvider;
    public final Provider optionsServiceProvider;
    public final Provider searchNewDriverServiceProvider;

    public CurrentOrdersRepositoryFactory(Provider socketManagerProvider, Provider settingsServiceProvider, Provider routesServiceProvider, Provider bonusesServiceProvider, Provider orderSoundsPlayerProvider, Provider priceChangedServiceProvider, Provider optionsServiceProvider, Provider searchNewDriverServiceProvider) {
        this.socketManagerProvider = socketManagerProvider;
        this.settingsServiceProvider = settingsServiceProvider;
        this.routesServiceProvider = routesServiceProvider;
        this.bonusesServiceProvider = bonusesServiceProvider;
        this.orderSoundsPlayerProvider = orderSoundsPlayerProvider;
        this.priceChangedServiceProvider = priceChangedServiceProvider;
        this.optionsServiceProvider = optionsServiceProvider;
        this.searchNewDriverServiceProvider = searchNewDriverServiceProvider;
    }

    /** The repository of the current orders, over its own OrdersStorage (the component provides none). */
    @Override
    public Object get() {
        // Each call builds a new repository with its own new OrdersStorage, so two calls give two
        // stores that share no orders. The argument order must match CurrentOrdersRepositoryImpl's
        // constructor.
        return new CurrentOrdersRepositoryImpl((SocketManager) socketManagerProvider.get(), (SettingsService) settingsServiceProvider.get(), (RoutesService) routesServiceProvider.get(), (BonusesService) bonusesServiceProvider.get(), (OrderSoundsPlayer) orderSoundsPlayerProvider.get(), (PriceChangedService) priceChangedServiceProvider.get(), (OptionsService) optionsServiceProvider.get(), (SearchNewDriverService) searchNewDriverServiceProvider.get(), new OrdersStorage());
    }
}
