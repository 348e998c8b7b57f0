/*
 * Implements a "require" function that resolves a named API object and caches the results that are
 * i46 instances. On each call the name is read from the first argument and the cache is checked
 * first. Otherwise the factory's Callable for that name runs. A name the factory does not know
 * yields ValueEntry.t0.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class RequireFunction extends i46 {
    public final HashMap cache;
    public final br6 apiFactory;

    public RequireFunction(br6 apiFactory) {
        super("require");
        this.cache = new HashMap();
        this.apiFactory = apiFactory;
    }

    @Override // unnamed.i46
    public final ValueEntry b(yl6 context, List list) {
        rn6.h(1, "require", list);
        String name = context.b((ValueEntry) list.get(0)).j();
        // A cache hit skips the factory, so a cached API is created once per RequireFunction
        // instance.
        if (this.cache.containsKey(name)) {
            return (ValueEntry) this.cache.get(name);
        }
        br6 factory = this.apiFactory;
        ValueEntry api;
        if (factory.a.containsKey(name)) {
            Callable callable = (Callable) factory.a.get(name);
            try {
                api = (ValueEntry) callable.call();
            } catch (Exception e) {
                throw new IllegalStateException("Failed to create API implementation: ".concat(String.valueOf(name)));
            }
        } else {
            api = ValueEntry.t0;
        }
        // Only i46 results are cached. Other results, including t0, are rebuilt or looked up again
        // on every call.
        if (api instanceof i46) {
            this.cache.put(name, (i46) api);
        }
        return api;
    }
}
