package unnamed;

/**
 * Keys stay sorted ascending in keys[0..size). Deletes leave a DELETED marker and set garbage, and
 * compaction is deferred to index access, size queries or growth.
 */
public final class LongSparseMap2<E> implements Cloneable {
    public static final Object DELETED = new Object();
    public boolean garbage = false;
    public long[] keys;
    public int size;
    public Object[] values;

    /**
     * Creates a new map containing no mappings.
     */
    public LongSparseMap2() {
        // byte size for 10 entries of 8 bytes, rounded up to the next
        // allocation size of 2^n minus the array header size (12)
        int initialCapacity = 80;
        // Worked number: 80 bytes checks 4, 20, 52, then 116 at n = 7, giving 116 / 8 = 14 slots.
        int n = 4;
        while (n < 32) {
            int want = (1 << n) - 12;
            if (initialCapacity <= want) {
                initialCapacity = want;
                break;
            }
            ++n;
        }
        int want = initialCapacity / 8;

        this.keys = new long[want];
        this.values = new Object[want];
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     *
     * @param key The key of the mapping to delete.
     */
    public final void delete(long key) {
        // The key is kept so a later insert of the same key can reuse the slot without shifting.
        int i = NodeUtils.binarySearch(keys, size, key);
        if (i >= 0) {
            if (values[i] != DELETED) {
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    /**
     * Removes all key-value mappings from this map.
     */
    public final void clear() {
        int n = size;
        Object[] values = this.values;
        // Values are nulled to drop references. Keys are left in place because size bounds every
        // read.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        size = 0;
        garbage = false;
    }

    @Override
    public final LongSparseMap2<E> clone() {
        LongSparseMap2<E> clone = null;
        try {
            clone = (LongSparseMap2<E>) super.clone();
            // The arrays are copied so the clone and the original can change independently. The
            // value objects themselves are shared.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    public final void compact() {
        int n = size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int o = 0;
        // Stable pass that keeps key order and nulls each vacated slot.
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        garbage = false;
        size = o;
    }
    
    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public final Object get(long key, Long valueIfKeyNotFound) {
        int i = NodeUtils.binarySearch(this.keys, this.size, key);

        // A DELETED slot counts as absent.
        if (i < 0 || this.values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return this.values[i];
        }
    }

    /**
     * Returns the key from the {@code index}th key-value mapping that this
     * map stores.
     *
     * @param index The index for which to retrieve the associated key.
     * @return The key at the given index.
     */
    public final long keyAt(int index) {
        // Indices only match live entries after compaction.
        if (garbage) compact();

        return this.keys[index];
    }

    public final void insert(long key, E value) {
        int i = NodeUtils.binarySearch(this.keys, this.size, key);

        if (i >= 0) {
            values[i] = value;
            return;
        }

        // ~i turns the negative search result into the insertion point.
        i = ~i;

        // The key fits exactly at this deleted slot, so reusing it keeps order with no shift.
        if (i < size && values[i] == DELETED) {
            keys[i] = key;
            values[i] = value;
            return;
        }

        // Compacts only when full, which may free room and avoid growing.
        if (garbage && size >= keys.length) {
            compact();

            // Search again because indices may have changed.
            i = ~NodeUtils.binarySearch(keys, size, key);
        }

        if (size >= keys.length) {
            // Worked number: with size 14, (14 + 1) * 8 = 120 bytes; 116 is too small, so 244 is
            // used, giving 30 slots.
            int capacity = (size + 1) * 8;
            for (int shift = 4; shift < 32; shift++) {
                int want = (1 << shift) - 12;
                if (capacity <= want) {
                    capacity = want;
                    break;
                }
            }
            int n = capacity / 8;

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);
            keys = nkeys;
            values = nvalues;
        }

        // Shifts the tail right by one to open slot i.
        if (size - i != 0) {
            System.arraycopy(keys, i, keys, i + 1, size - i);
            System.arraycopy(values, i, values, i + 1, size - i);
        }

        keys[i] = key;
        values[i] = value;
        size++;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public final void put(long key, Long value) {
        int n = size;
        // Fast path only when the key is above the last key. Anything else takes the sorted
        // insert.
        if (size != 0 && key <= keys[n - 1]) {
            insert(key, (E) value);
            return;
        }

        if (garbage && size >= keys.length) {
            compact();
            // Compaction may shrink size, so n is reread.
            n = size;
        }

        if (n >= keys.length) {
            int capacity = (n + 1) * 8;
            for (int shift = 4; shift < 32; shift++) {
                int want = (1 << shift) - 12;
                if (capacity <= want) {
                    capacity = want;
                    break;
                }
            }
            int length = capacity / 8;

            long[] nkeys = new long[length];
            Object[] nvalues = new Object[length];
            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);
            keys = nkeys;
            values = nvalues;
        }

        keys[n] = key;
        values[n] = value;
        size = n + 1;
    }

    /**
     * Returns the number of key-value mappings that this map
     * currently stores.
     */
    public final int size() {
        if (garbage) compact();
        return size;
    }

    /**
     * Given an index in the range {@code 0...size()-1}, returns
     * the value from the {@code index}th key-value mapping that this
     * map stores.
     *
     * @param index The index for which to retrieve the associated value.
     */
    public final E valueAt(int index) {
        if (garbage) compact();

        return (E) this.values[index];
    }

    /**
     * Provides a representation of the mappings in this map.
     */
    @Override
    public final String toString() {
        // size() compacts first, so the loop below sees only live entries.
        if (size() <= 0) return "{}";

        StringBuilder sb = new StringBuilder(size * 28);
        sb.append('{');

        for (int i = 0; i < size; i++) {
            if (i > 0) sb.append(", ");
            sb.append(keyAt(i));
            sb.append('=');
            Object val = valueAt(i);
            // A map containing itself is printed as a label to avoid endless recursion.
            if (val != this) sb.append(val);
            else sb.append("(this Map)");
        }

        return sb.append('}').toString();
    }
}
