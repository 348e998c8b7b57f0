/*
 * An empty generic marker interface; no member uses its type parameter T.
 */
package unnamed

interface TypedMarker<T>
