/*
 * get reads only id: for 4 it builds a new promo codes service on each call, and any other id
 * throws AssertionError.
 */
package unnamed;

public final class AccountModuleFactory implements Provider {
    public final Provider provider;
    public final int id;

    public AccountModuleFactory(Provider provider, int id) {
        this.provider = provider;
        this.id = id;
    }

    /** Builds what the trailing index selects: 4 the promo codes service. */
    @Override
    public Object get() {
        switch (id) {
            case 4:
                return new PromoCodesServiceImpl();
            default:
                throw new AssertionError(id);
        }
    }
}
