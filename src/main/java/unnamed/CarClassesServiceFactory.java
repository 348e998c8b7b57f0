/*
 * Wires a car class service from four providers; the fields keep them so that each get() can ask
 * them for current instances.
 */
package unnamed;

public final class CarClassesServiceFactory implements Provider {
    public final Provider storeProvider;
    public final Provider firmsServiceProvider;
    public final Provider optionsServiceProvider;
    public final Provider accountServiceProvider;

    public CarClassesServiceFactory(Provider storeProvider, Provider firmsServiceProvider, Provider optionsServiceProvider, Provider accountServiceProvider) {
        this.storeProvider = storeProvider;
        this.firmsServiceProvider = firmsServiceProvider;
        this.optionsServiceProvider = optionsServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
    }

    /**
     * Each get() builds a new CarClassStore over the CarClassesStore, FirmsService, OptionsService
     * and AccountService of the four providers.
     */
    @Override
    public Object get() {
        // The providers are asked left to right, once per call, and each cast throws
        // ClassCastException if a provider gives another type.
        return new CarClassStore((CarClassesStore) storeProvider.get(), (FirmsService) firmsServiceProvider.get(), (OptionsService) optionsServiceProvider.get(), (AccountService) accountServiceProvider.get());
    }
}
