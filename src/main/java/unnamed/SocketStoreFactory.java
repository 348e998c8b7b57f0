/*
 * Provider held as one InstanceHolder.INSTANCE, built on first read, whose get never hands two
 * callers the same store.
 */
package unnamed;

public final class SocketStoreFactory implements Provider {
    public static final class InstanceHolder {
        public static final SocketStoreFactory INSTANCE = new SocketStoreFactory();
    }

    /**
     * Single shared factory. Each get() builds a new DefaultSocketStore.
     */
    @Override
    public Object get() {
        return new DefaultSocketStore();
    }
}
