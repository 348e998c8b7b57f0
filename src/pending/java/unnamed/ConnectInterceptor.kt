/*
 * Finds a healthy connection and wraps its codec in an Exchange that it sets on the call. It then
 * hands the request to a copy of the chain that carries that exchange. Connection failures are
 * recorded with the exchange finder, then rethrown as RouteException.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.connection.RouteException

object ConnectInterceptor : Interceptor {
  override fun intercept(chain: RealInterceptorChain): Response {
    // Opens the exchange for this call before handing the request on to the next interceptor.
    val call = chain.call
    synchronized(call) {
      // Under the call's lock, the call must still expect exchanges and have neither body open.
      check(call.expectMoreExchanges) { "released" }
      check(!call.responseBodyOpen)
      check(!call.requestBodyOpen)
    }
    val exchangeFinder = call.exchangeFinder!!
    val client = call.client
    val codec = try {
      exchangeFinder.findHealthyConnection(
        chain.connectTimeoutMillis,
        chain.readTimeoutMillis,
        chain.writeTimeoutMillis,
        client.pingIntervalMillis,
        client.retryOnConnectionFailure,
        chain.request.method != "GET"
      ).newCodec(client, chain)
    } catch (e: RouteException) {
      exchangeFinder.trackFailure(e.lastConnectException)
      throw e
    } catch (e: IOException) {
      exchangeFinder.trackFailure(e)
      throw RouteException(e)
    }
    val exchange = Exchange(call, call.eventListener, exchangeFinder, codec)
    call.interceptorScopedExchange = exchange
    call.exchange = exchange
    synchronized(call) {
      // Once both flags are set, a second pass through this interceptor fails the checks above.
      call.requestBodyOpen = true
      call.responseBodyOpen = true
    }
    // When this throws, the canceled call still holds its new exchange.
    if (call.canceled) throw IOException("Canceled")
    val connectedChain = chain.copy(exchange = exchange)
    return connectedChain.proceed(chain.request)
  }
}
