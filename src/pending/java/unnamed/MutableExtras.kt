/*
 * Copies the given extras' map on creation, then lets typed keys be read and overwritten in place.
 */
package unnamed

class MutableExtras @JvmOverloads constructor(initialExtras: Extras = Extras.Empty) : Extras() {
	init { map.putAll(initialExtras.map) }
	@Suppress("UNCHECKED_CAST")
	fun <T> get(key: Key<T>): T? = map[key] as T?
	fun <T> setExtra(key: Key<T>, value: T) { map[key] = value }
}
