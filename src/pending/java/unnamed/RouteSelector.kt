/*
 * Tracks the proxies to try for an address and the routes put aside for later, and fills the proxy
 * list from ProxyListProvider during construction.
 */
package unnamed

import java.net.InetSocketAddress
import java.net.Proxy

class RouteSelector(
    val address: Address,
    val routeDatabase: RouteDatabase,
    val call: Call,
    val eventListener: Transformer,
) {

    var proxies: List<Proxy> = emptyList()
    var inetSocketAddresses: List<InetSocketAddress> = emptyList()

    class RouteGroup(val routes: List<Route>) {
        var nextIndex = 0

        fun hasNext(): Boolean {
            return nextIndex < routes.size
        }
    }

    val deferredRoutes: ArrayList<Route> = ArrayList()

    var nextProxyIndex = 0

    init {
        val url = address.url

        val proxy = address.proxy
        // Runs at construction, so proxies is set before hasNext is called, while
        // inetSocketAddresses stays empty.
        proxies = ProxyListProvider(this, proxy, url).invoke()
    }

    /**
     * True while an untried proxy remains or any deferred route is waiting.
     */
    fun hasNext(): Boolean {

        return hasNextProxy() || deferredRoutes.isNotEmpty()
    }

    private fun hasNextProxy(): Boolean {

        return nextProxyIndex < proxies.size
    }
}
