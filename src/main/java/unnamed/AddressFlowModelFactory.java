/*
 * The constructor only stores the four providers in public final fields. No get is called on them
 * here, so creating this factory builds none of the services.
 */
package unnamed;

/**
 * Holds the providers of the new order, car classes, account and settings services for a model of
 * the address flow; no such model exists in the sources, so nothing is built from them yet.
 */
public final class AddressFlowModelFactory {
    public final Provider newOrderServiceProvider;
    public final Provider carClassesServiceProvider;
    public final Provider accountServiceProvider;
    public final Provider settingsServiceProvider;

    public AddressFlowModelFactory(Provider newOrderServiceProvider, Provider carClassesServiceProvider, Provider accountServiceProvider, Provider settingsServiceProvider) {
        this.newOrderServiceProvider = newOrderServiceProvider;
        this.carClassesServiceProvider = carClassesServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
        this.settingsServiceProvider = settingsServiceProvider;
    }
}
