/*
 * Single-method interface, so a lambda can serve as the name-to-provider lookup.
 */
package unnamed

fun interface ProviderLookup {
    fun findProvider(name: String): Provider
}
