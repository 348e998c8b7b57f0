/*
 * Wraps one object as a Provider: null is rejected at creation, and get always returns that same
 * object.
 */
package unnamed;

/**
 * A provider of one ready-made instance.
 */
public interface InstanceProvider<T> extends Provider<T> {
    static <T> InstanceProvider<T> create(T instance) {
        Checks.checkNotNull(instance);
        return () -> instance;
    }
}
