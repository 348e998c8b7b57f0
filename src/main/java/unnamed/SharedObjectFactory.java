/*
 * One factory per class loader, created only when InstanceHolder.INSTANCE is first read; its
 * results share no identity with one another.
 */
package unnamed;

public final class SharedObjectFactory implements Provider {
    public static final class InstanceHolder {
        public static final SharedObjectFactory INSTANCE = new SharedObjectFactory();
    }

    /**
     * Single shared factory. Each get() builds a new Object.
     */
    @Override
    public Object get() {
        return new Object();
    }
}
