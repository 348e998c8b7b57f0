/*
 * InstanceHolder's static field is set when the holder class is first used, giving one factory
 * without locking.
 */
package unnamed;

public final class CarClassesStoreFactory implements Provider {
    public static final class InstanceHolder {
        public static final CarClassesStoreFactory INSTANCE = new CarClassesStoreFactory();
    }

    /**
     * Single shared factory. Each get() builds a new CarClassMapper over the car classes request.
     */
    @Override
    public Object get() {
        return new CarClassMapper();
    }
}
