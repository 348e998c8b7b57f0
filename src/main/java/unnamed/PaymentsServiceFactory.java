/*
 * A provider that builds the payments service from three other providers, kept in public fields
 * that the constructor sets once. get() asks them in a fixed order (bonuses, Google Pay, then
 * account) and casts each result, so a provider yielding the wrong type fails there with a
 * ClassCastException.
 */
package unnamed;

public final class PaymentsServiceFactory implements Provider {
    public final Provider bonusesServiceProvider;
    public final Provider googlePayServiceProvider;
    public final Provider accountServiceProvider;

    public PaymentsServiceFactory(Provider bonusesServiceProvider, Provider googlePayServiceProvider, Provider accountServiceProvider) {
        this.bonusesServiceProvider = bonusesServiceProvider;
        this.googlePayServiceProvider = googlePayServiceProvider;
        this.accountServiceProvider = accountServiceProvider;
    }

    /**
     * Each get() builds a new PaymentsServiceImpl over the BonusesService, GooglePayService and
     * AccountService of the three providers; it starts loading the payment methods at once.
     */
    @Override
    public Object get() {
        return new PaymentsServiceImpl((BonusesService) bonusesServiceProvider.get(), (GooglePayService) googlePayServiceProvider.get(), (AccountService) accountServiceProvider.get());
    }
}
