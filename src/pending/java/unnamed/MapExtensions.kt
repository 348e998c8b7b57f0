/*
 * Reads a key's value from props, cast unchecked to the key's T.
 */
package unnamed

@Suppress("UNCHECKED_CAST")
internal fun <T> PropertyMap.getOrNull(key: PropertyKey<T>): T? = props[key] as T?
