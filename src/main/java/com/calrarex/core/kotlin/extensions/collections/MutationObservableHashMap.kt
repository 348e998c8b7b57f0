/*
 * Extends HashMap so that each put or remove reports the whole map to onChange, even a remove of a
 * missing key.
 */
package com.calrarex.core.kotlin.extensions.collections

/**
 * A HashMap that calls onChange with the whole map after every put or remove (the order services
 * persist their per-order records this way).
 */
class MutationObservableHashMap<K, V>(initial: Map<K, V>) : HashMap<K, V>(initial) {
    constructor(initialCapacity: Int) : this(HashMap<K, V>(initialCapacity))
    constructor() : this(0)

    /**
     * When this is null, changes go unreported; otherwise it runs after each change, on the
     * calling thread.
     */
    var onChange: ((Map<K, V>) -> Unit)? = null

    override fun put(key: K, value: V): V? = super.put(key, value).also { onChange?.invoke(this) }

    override fun remove(key: K): V? = super.remove(key).also { onChange?.invoke(this) }
}
