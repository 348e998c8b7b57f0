/*
 * Keeps a result-dispatch callback and an initially empty pending set, and on construction
 * registers a HubObserver wrapping itself with the given registry.
 */
package unnamed;

import java.util.HashSet;

public final class ListenerHub {
    public final ResultDispatcher.Listener callback;
    public final HashSet pending;

    public ListenerHub(ObserverRegistry registry, DispatcherListener callback) {
        this.callback = callback;
        registry.addObserver(new HubObserver(this));
        this.pending = new HashSet();
    }
}
