/*
 * Provider of EntrancesServiceImpl instances. It holds two upstream providers, and both are
 * queried anew on every get().
 */
package unnamed;

public final class ScrollHostFactory implements Provider {
    public final Provider settingsServiceProvider;
    public final Provider accountServiceProvider;

    public ScrollHostFactory(Provider settingsServiceProvider, Provider accountServiceProvider) {
        this.settingsServiceProvider = settingsServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
    }

    /**
     * Each get() builds a new EntrancesServiceImpl over the SettingsService and AccountService of
     * the two providers.
     */
    @Override
    public Object get() {
        // The fields are raw Provider types, so a provider that yields a value of another type
        // fails here with ClassCastException.
        return new EntrancesServiceImpl((SettingsService) settingsServiceProvider.get(), (AccountService) accountServiceProvider.get());
    }
}
