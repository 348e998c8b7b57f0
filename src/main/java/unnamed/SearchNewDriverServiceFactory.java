/*
 * Stateless provider reached through the single instance in InstanceHolder. The service it builds
 * is created with no dependencies passed in.
 */
package unnamed;

public final class SearchNewDriverServiceFactory implements Provider {
    public static final class InstanceHolder {
        public static final SearchNewDriverServiceFactory INSTANCE = new SearchNewDriverServiceFactory();
    }

    /**
     * Single shared factory. Each get() builds a new SearchNewDriverServiceImpl.
     */
    @Override
    public Object get() {
        return new SearchNewDriverServiceImpl();
    }
}
