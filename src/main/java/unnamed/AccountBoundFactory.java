/*
 * Builds a fresh object on every get, its kind fixed by the id given at construction. Only the
 * promo actions case reads provider, expecting it to yield an AccountService.
 */
package unnamed;

public final class AccountBoundFactory implements Provider {
    public final Provider provider;
    public final int id;

    public AccountBoundFactory(Provider provider, int id) {
        this.provider = provider;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects: 0 the log store, 1 the promo actions service over
     * the AccountService of provider.
     */
    @Override
    public Object get() {
        switch (id) {
            case 0:
                return new DefaultLogStore();
            case 1:
                return new PromoActionsServiceImpl((AccountService) provider.get());
            default:
                // An id other than 0 or 1 is a wiring error and throws on the first get.
                throw new AssertionError(id);
        }
    }
}
