package unnamed;

/**
 * Every get() call returns a new ProvidedComponent.
 */
public final class ProvidedComponentFactory implements Provider {

    @Override
    public final Object get() {
        return new ProvidedComponent();
    }

    public static final class InstanceHolder {
        /**
         * Holds the single shared factory instance.
         */
        public static final ProvidedComponentFactory INSTANCE = new ProvidedComponentFactory();
    }
}
