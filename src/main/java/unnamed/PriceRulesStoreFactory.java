/*
 * Supplies price estimators through one stateless instance held in InstanceHolder, which the JVM
 * creates only when that holder class is first used.
 */
package unnamed;

public final class PriceRulesStoreFactory implements Provider {
    public static final class InstanceHolder {
        public static final PriceRulesStoreFactory INSTANCE = new PriceRulesStoreFactory();
    }

    /**
     * Single shared factory. Each get() builds a new PriceEstimatorImpl over the drivers request.
     */
    @Override
    public Object get() {
        return new PriceEstimatorImpl();
    }
}
