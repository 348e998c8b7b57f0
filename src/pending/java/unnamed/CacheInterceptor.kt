/*
 * Intercepts a request in the chain and uses a CacheStrategy to choose between a network request
 * and a cached response, then shapes the response the caller receives. An only-if-cached request
 * is given a strategy with neither, which produces a synthetic 504. Otherwise the request proceeds
 * down the chain, and the returned response carries body-less copies of the network and cached
 * responses. The companion holds the header helpers used to merge a cached response's headers with
 * a 304's.
 */
package unnamed

internal class CacheInterceptor : Interceptor {

    override fun intercept(chain: RealInterceptorChain): Response {
        System.currentTimeMillis()
        val request = chain.request
        var strategy = CacheStrategy(request, null)
        if (request.cacheControl.onlyIfCached) {
            // the network is forbidden and there is no cached response to fall back on
            strategy = CacheStrategy(null, null)
        }
        val networkRequest = strategy.networkRequest
        val cacheResponse = strategy.cacheResponse

        if (networkRequest == null && cacheResponse == null) {
            // The synthetic reply carries an empty body and a sent time of -1, because no request
            // went out.
            return Response.Builder()
                .request(chain.request)
                .protocol(Protocol.HTTP_1_1)
                .code(504)
                .message("Unsatisfiable Request (only-if-cached)")
                .body(Util.EMPTY_RESPONSE)
                .sentRequestAtMillis(-1L)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()
        }

        if (networkRequest == null) {
            // The case where both are null returned above, so the cached response is non-null
            // here. It is returned with a body-less copy of itself attached.
            return cacheResponse!!.newBuilder()
                .cacheResponse(strip(cacheResponse))
                .build()
        }

        val networkResponse = chain.proceed(networkRequest)

        if (cacheResponse != null) {
            if (networkResponse.code == 304) {
                cacheResponse.newBuilder()
                    .headers(combine(cacheResponse.headers, networkResponse.headers))
                    .sentRequestAtMillis(networkResponse.sentRequestAtMillis)
                    .receivedResponseAtMillis(networkResponse.receivedResponseAtMillis)
                    .cacheResponse(strip(cacheResponse))
                    .networkResponse(strip(networkResponse))
                    .build()
                networkResponse.body!!.close()
                // no cache is attached, so the conditional hit cannot be recorded
                throw NullPointerException()
            }
            // The network response supersedes the cached one, so the cached body is closed to
            // release it.
            val body = cacheResponse.body
            if (body != null) {
                Util.closeQuietly(body)
            }
        }

        return networkResponse.newBuilder()
            .cacheResponse(strip(cacheResponse))
            .networkResponse(strip(networkResponse))
            .build()
    }

    companion object {
        /**
         * Cached headers come first, and each is kept if it is a content header, a hop-by-hop
         * header, or absent from the network headers. Network headers then add their end-to-end,
         * non-content fields. For example, cached ETag a and network ETag b yield only b, while a
         * cached Content-Type survives and the network's Content-Type is ignored.
         */
        private fun combine(cachedHeaders: Headers, networkHeaders: Headers): Headers {
            val builder = Headers.Builder()

            for (index in 0 until cachedHeaders.size) {
                val fieldName = cachedHeaders.name(index)
                val value = cachedHeaders.value(index)
                // 1xx warnings are dropped from the cached headers
                if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
                    continue
                }
                if (yep(fieldName) || !isEndToEndHeader(fieldName) || networkHeaders[fieldName] == null) {
                    builder.addLenient(fieldName, value)
                }
            }

            for (index in 0 until networkHeaders.size) {
                val fieldName = networkHeaders.name(index)
                if (!yep(fieldName) && isEndToEndHeader(fieldName)) {
                    builder.addLenient(fieldName, networkHeaders.value(index))
                }
            }

            return builder.build()
        }

        /**
         * Returns true for Content-Length, Content-Encoding or Content-Type, ignoring case.
         */
        private fun yep(value: String): Boolean {
            return "Content-Length".equals(value, ignoreCase = true) || "Content-Encoding".equals(value, ignoreCase = true) || "Content-Type".equals(value, ignoreCase = true)
        }

        /**
         * Attached earlier responses carry headers only. A null or body-less response is returned
         * unchanged.
         */
        fun strip(response: Response?): Response? {
            return if (response != null && response.body != null) response.newBuilder().body(null).build() else response
        }

        /**
         * Any name other than the eight listed hop-by-hop headers, compared ignoring case, counts
         * as end-to-end.
         */
        fun isEndToEndHeader(
            fieldName: String
        ): Boolean {
            return !"Connection".equals(fieldName, ignoreCase = true) &&
                !"Keep-Alive".equals(fieldName, ignoreCase = true) &&
                !"Proxy-Authenticate".equals(fieldName, ignoreCase = true) &&
                !"Proxy-Authorization".equals(fieldName, ignoreCase = true) &&
                !"TE".equals(fieldName, ignoreCase = true) &&
                !"Trailers".equals(fieldName, ignoreCase = true) &&
                !"Transfer-Encoding".equals(fieldName, ignoreCase = true) &&
                !"Upgrade".equals(fieldName, ignoreCase = true)
        }
    }

}
