/*
 * Lets one class serve as four different providers: the id fixed at construction picks which
 * object get builds around whatever provider yields. It casts that value to the type the chosen
 * branch expects, and it calls provider.get() anew on each call.
 */
package unnamed;

import java.util.Map;

public final class WrapperFactory implements Provider {
    public final Provider provider;
    public final int id;

    public WrapperFactory(Provider provider, int id) {
        this.provider = provider;
        this.id = id;
    }

    /**
     * Builds what the trailing index selects around the value of provider: 1 the task runner of
     * a LogStore, 2 the service of a SocketStore, 3 the service of a RoutesStore, 4 the view model
     * factory over a map of view model providers.
     */
    @Override
    public Object get() {
        switch (id) {
            case 1:
                return new LogTaskRunner((LogStore) provider.get());
            case 2:
                return new DefaultSocketService((SocketStore) provider.get());
            case 3:
                return new DefaultRoutesService((RoutesStore) provider.get());
            case 4:
                return new MultiViewModelFactory((Map) provider.get());
            default:
                // Any id outside 1 to 4 fails here, and the id is carried in the error.
                throw new AssertionError(id);
        }
    }
}
