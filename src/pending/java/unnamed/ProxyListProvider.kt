/*
 * Lists the proxies to try: the given proxy alone; otherwise the address proxy selector's picks
 * for the URI; or just NO_PROXY when the URI has no host or the selector returns null or nothing.
 */
package unnamed

import java.net.Proxy

class ProxyListProvider(
    val config: RouteSelector,
    val proxy: Proxy?,
    val uriSource: UriSource,
) : () -> List<Proxy> {

    override fun invoke(): List<Proxy> {
        if (proxy != null) return listOf(proxy)

        val uri = uriSource.toUri()
        if (uri.host == null) return immutableListOf(Proxy.NO_PROXY)

        val proxiesOrNull = config.address.proxySelector.select(uri)

        return when {
            proxiesOrNull.isNullOrEmpty() -> immutableListOf(Proxy.NO_PROXY)
            else -> proxiesOrNull.toImmutableList()
        }
    }
}
