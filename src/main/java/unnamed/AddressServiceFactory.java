/*
 * A provider that builds the new order service from ten other providers. The constructor stores
 * each provider in a field. Each get() call then asks every provider for its instance once, casts
 * it to the service type that NewOrderServiceImpl expects and passes it in. Nothing is cached
 * here, so every get() builds a fresh NewOrderServiceImpl.
 */
package unnamed;

public final class AddressServiceFactory implements Provider {
    /**
     * The fields are set once in the constructor and never reassigned.
     */
    public final Provider currentOrdersServiceProvider;
    public final Provider paymentsServiceProvider;
    public final Provider googlePayServiceProvider;
    public final Provider accountServiceProvider;
    public final Provider settingsServiceProvider;
    public final Provider optionsDelegateProvider;
    public final Provider firmsServiceProvider;
    public final Provider carClassesServiceProvider;
    public final Provider priceCalculatorProvider;
    public final Provider availableDriversDelegateProvider;

    /**
     * Callers must pass the providers in exactly this order, because every parameter has the same
     * Provider type and the compiler cannot catch a swap.
     */
    public AddressServiceFactory(Provider currentOrdersServiceProvider, Provider paymentsServiceProvider, Provider googlePayServiceProvider, Provider accountServiceProvider, Provider settingsServiceProvider, Provider optionsDelegateProvider, Provider firmsServiceProvider, Provider carClassesServiceProvider, Provider priceCalculatorProvider, Provider availableDriversDelegateProvider) {
        this.currentOrdersServiceProvider = currentOrdersServiceProvider;
        this.paymentsServiceProvider = paymentsServiceProvider;
        this.googlePayServiceProvider = googlePayServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.settingsServiceProvider = settingsServiceProvider;
        this.optionsDelegateProvider = optionsDelegateProvider;
        this.firmsServiceProvider = firmsServiceProvider;
        this.carClassesServiceProvider = carClassesServiceProvider;
        this.priceCalculatorProvider = priceCalculatorProvider;
        this.availableDriversDelegateProvider = availableDriversDelegateProvider;
    }

    /**
     * Builds the new order's service; the two delegates come from their factories unscoped, so each
     * service gets delegates of its own.
     */
    @Override
    public Object get() {
        // The providers are called in argument order. A provider that hands back the wrong type
        // fails here with a ClassCastException, not when the factory is built.
        return new NewOrderServiceImpl((CurrentOrdersService) currentOrdersServiceProvider.get(), (PaymentsService) paymentsServiceProvider.get(), (GooglePayService) googlePayServiceProvider.get(), (AccountService) accountServiceProvider.get(), (SettingsService) settingsServiceProvider.get(), (NewOrderOptionsDelegate) optionsDelegateProvider.get(), (FirmsService) firmsServiceProvider.get(), (CarClassesService) carClassesServiceProvider.get(), (PriceCalculator) priceCalculatorProvider.get(), (AvailableDriversDelegate) availableDriversDelegateProvider.get());
    }
}
