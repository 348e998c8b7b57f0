/*
 * Provides the new-order feature with no behaviour of its own. There is one factory instance, held
 * lazily in InstanceHolder, and every get() returns a new empty OrderFeature.
 */
package unnamed;

public final class DefaultFeatureFactory implements Provider {
    public static final class InstanceHolder {
        public static final DefaultFeatureFactory INSTANCE = new DefaultFeatureFactory();
    }

    /**
     * Single shared factory. No third new-order feature exists besides the options and available
     * drivers delegates, so each get() builds a feature with nothing of its own.
     */
    @Override
    public Object get() {
        return new OrderFeature() {
        };
    }
}
