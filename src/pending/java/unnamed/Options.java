/*
 * Maps typed option keys to values, with an absent key reading as that key's default; equality,
 * hashing and digest updates all derive from the map.
 */
package unnamed;

import java.security.MessageDigest;

public final class Options implements Sort {
    public final ArrayMap<Field2<?>, Object> values = new ArrayMap<>();

    public final <T> T get(Field2<T> option) {
        // containsKey comes first so an explicitly stored null is returned as null, not replaced
        // by the default.
        return this.values.containsKey(option) ? (T) this.values.getOrDefault(option, null) : option.defaultValue;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); ++i) {
            Field2<?> key = this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            Field2.Updater updater = key.updater;
            // Each key caches its encoded bytes on first digest, and later digests reuse them.
            if (key.keyBytes == null) {
                key.keyBytes = key.key.getBytes(CHARSET);
            }
            updater.update(key.keyBytes, value, messageDigest);
        }
    }

    @Override
    public final String toString() {
        return StringBuilders.create("Options{values=").append(this.values).append('}').toString();
    }
}
