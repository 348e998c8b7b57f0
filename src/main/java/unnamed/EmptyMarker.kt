/*
 * Provides a unique sentinel object and a helper that always throws UnsupportedOperationException.
 */
package unnamed

val EmptyMarker: Any = Any()

fun throwUnsupported() {
    throw UnsupportedOperationException()
}
