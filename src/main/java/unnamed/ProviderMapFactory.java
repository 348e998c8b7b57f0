/*
 * Wraps the given map once as a read-only view and returns that same view on every get().
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Provides a fixed, read-only map from keys to providers (for example view model classes to
 * their factories).
 */
public final class ProviderMapFactory<K, V> implements Provider<Map<K, Provider<V>>> {
    private final Map<K, Provider<V>> map;

    public ProviderMapFactory(Map<K, Provider<V>> map) {
        // This makes a view, not a copy, so later changes to the map passed in still show through.
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public Map<K, Provider<V>> get() {
        return map;
    }
}
