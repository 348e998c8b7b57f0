/*
 * Memoizes a provider. UNSET marks that no value is cached yet, so even a null result from the
 * wrapped provider is cached and returned on every later call.
 */
package unnamed;

/**
 * Wraps a provider so that its first get() result is kept and handed out on every later get()
 * (double-checked, so two threads never build two values).
 */
public final class ScopedProvider<T> implements Provider<T> {
    private static final Object UNSET = new Object();
    private volatile Provider<T> provider;
    private volatile Object instance = UNSET;

    private ScopedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    public static <T> Provider<T> of(Provider<T> provider) {
        return new ScopedProvider<>(provider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        // The fast path reads the volatile field once without locking. The second check inside the
        // lock stops a thread that lost the race from calling provider.get() again.
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    result = provider.get();
                    instance = result;
                    // The wrapped provider is not needed once the value is kept.
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
