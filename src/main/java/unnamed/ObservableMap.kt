/*
 * Wraps a HashMap as a MutableMap that calls onChange with the backing map after each clear, put,
 * putAll and remove, while reads pass straight through. entries, keys and values are the backing
 * map's live views, so changes made through them, or directly on the passed map, happen without a
 * callback.
 */
package unnamed

class ObservableMap<T, R>(val mutableMap: HashMap<T, R>) : MutableMap<T, R> {
    /**
     * It is null by default, so changes made before it is set are not reported.
     */
    public var onChange: ((Map<T, R>) -> Unit)? = null;

    override val entries: MutableSet<MutableMap.MutableEntry<T, R>>;
    override val keys: MutableSet<T>;
    override val size: Int
        get() = this.mutableMap.size;
    override val values: MutableCollection<R>;

    constructor() : this(HashMap<T, R>()) {
    }

    init {
        this.entries = mutableMap.entries;
        this.keys = mutableMap.keys;
        this.values = mutableMap.values;
    }

    override fun clear() {
        this.mutableMap.clear();
        this.onChange?.invoke(this.mutableMap);
    }

    override fun containsKey(key: T): Boolean {
        return this.mutableMap.containsKey(key);
    }

    override fun containsValue(value: R): Boolean {
        return this.mutableMap.containsValue(value);
    }

    override fun get(key: T): R? {
        return this.mutableMap.get(key);
    }

    override fun isEmpty(): Boolean {
        return this.mutableMap.isEmpty();
    }

    override fun put(key: T, value: R): R? {
        val r = this.mutableMap.put(key, value);
        this.onChange?.invoke(this.mutableMap);
        return r;
    }

    override fun putAll(from: Map<out T, R>) {
        this.mutableMap.putAll(from);
        this.onChange?.invoke(this.mutableMap);
    }

    override fun remove(key: T): R? {
        val r = this.mutableMap.remove(key);
        // The callback fires even when the key was absent and the map did not change.
        this.onChange?.invoke(this.mutableMap);
        return r;
    }

    override fun toString(): String {
        return this.mutableMap.toString();
    }
}
