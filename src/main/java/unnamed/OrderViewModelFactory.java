/*
 * Supplies MainViewModel instances for dependency injection. It keeps seventeen providers, one for
 * each constructor argument. Each get() asks every provider for its current value, casts it to the
 * type the constructor expects and passes the values on in constructor order. Nothing is cached
 * here, so whether two view models share a service depends only on what each provider returns. A
 * provider whose value is not of the expected type makes get() fail with a ClassCastException
 * before any view model exists.
 */
package unnamed;

public final class OrderViewModelFactory implements Provider {
    /**
     * The fields are public and final; the constructor sets them once and get() only reads them.
     */
    public final Provider firmsServiceProvider;
    public final Provider accountServiceProvider;
    public final Provider settingsServiceProvider;
    public final Provider bonusesServiceProvider;
    public final Provider currentOrdersServiceProvider;
    public final Provider addressServiceProvider;
    public final Provider phoneNumberServiceProvider;
    public final Provider paymentsServiceProvider;
    public final Provider newOrderServiceProvider;
    public final Provider carClassesServiceProvider;
    public final Provider addressHistoryServiceProvider;
    public final Provider priceCalculationServiceProvider;
    public final Provider deepLinkServiceProvider;
    public final Provider socketManagerProvider;
    public final Provider promoActionsServiceProvider;
    public final Provider dialogsManagerProvider;
    public final Provider driversServiceProvider;

    /**
     * Arguments arrive in the same order as MainViewModel's parameters. Swapping two providers of
     * different service types is not caught here; it fails later, at get(), with a cast error.
     */
    public OrderViewModelFactory(Provider firmsServiceProvider, Provider accountServiceProvider, Provider settingsServiceProvider, Provider bonusesServiceProvider, Provider currentOrdersServiceProvider, Provider addressServiceProvider, Provider phoneNumberServiceProvider, Provider paymentsServiceProvider, Provider newOrderServiceProvider, Provider carClassesServiceProvider, Provider addressHistoryServiceProvider, Provider priceCalculationServiceProvider, Provider deepLinkServiceProvider, Provider socketManagerProvider, Provider promoActionsServiceProvider, Provider dialogsManagerProvider, Provider driversServiceProvider) {
        this.firmsServiceProvider = firmsServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.settingsServiceProvider = settingsServiceProvider;
        this.bonusesServiceProvider = bonusesServiceProvider;
        this.currentOrdersServiceProvider = currentOrdersServiceProvider;
        this.addressServiceProvider = addressServiceProvider;
        this.phoneNumberServiceProvider = phoneNumberServiceProvider;
        this.paymentsServiceProvider = paymentsServiceProvider;
        this.newOrderServiceProvider = newOrderServiceProvider;
        this.carClassesServiceProvider = carClassesServiceProvider;
        this.addressHistoryServiceProvider = addressHistoryServiceProvider;
        this.priceCalculationServiceProvider = priceCalculationServiceProvider;
        this.deepLinkServiceProvider = deepLinkServiceProvider;
        this.socketManagerProvider = socketManagerProvider;
        this.promoActionsServiceProvider = promoActionsServiceProvider;
        this.dialogsManagerProvider = dialogsManagerProvider;
        this.driversServiceProvider = driversServiceProvider;
    }

    /**
     * Each get() builds a new MainViewModel over the services of the seventeen providers, in the
     * order its constructor takes them.
     */
    @Override
    public Object get() {
        // Every call asks each provider again, from left to right, so a provider that builds its
        // service on demand builds it once per get(). The casts are only checked when this line
        // runs.
        return new MainViewModel((FirmsService) firmsServiceProvider.get(), (AccountService) accountServiceProvider.get(), (SettingsService) settingsServiceProvider.get(), (BonusesService) bonusesServiceProvider.get(), (CurrentOrdersService) currentOrdersServiceProvider.get(), (AddressService) addressServiceProvider.get(), (ViewModelDependency) phoneNumberServiceProvider.get(), (PaymentsService) paymentsServiceProvider.get(), (NewOrderService) newOrderServiceProvider.get(), (CarClassesService) carClassesServiceProvider.get(), (AddressHistoryService) addressHistoryServiceProvider.get(), (PriceCalculationService) priceCalculationServiceProvider.get(), (DeepLinkService) deepLinkServiceProvider.get(), (SocketManager) socketManagerProvider.get(), (PromoActionsService) promoActionsServiceProvider.get(), (DialogsManager) dialogsManagerProvider.get(), (DriversService) driversServiceProvider.get());
    }
}
