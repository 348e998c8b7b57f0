/*
 * Sizes a LinkedHashMap up front so that adding a known number of entries causes no rehash.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * A map whose initial capacity holds expectedSize entries at the default load factor (0.75)
     * without growing.
     */
    public static <K, V> LinkedHashMap<K, V> newLinkedHashMapWithExpectedSize(int expectedSize) {
        // For example, 6 gives 6/0.75+1 = 9, which HashMap rounds to a 16-slot table; below 3 the
        // capacity is just size+1.
        return new LinkedHashMap<>(expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f));
    }
}
