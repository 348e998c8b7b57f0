/*
 * Sends request through context.a and returns the response when plugin.a is true and its method is
 * not in b32.a; otherwise the result comes from y22.b.c.
 */
package unnamed

class RedirectInterceptor(
    val plugin: y22, val client: g12
) : suspend (bk4, e32) -> h12 {
    override suspend fun invoke(
        context: bk4, request: e32
    ) : h12 {
        val response = context.a(request)
        if (plugin.a && response.d().method !in b32.a) {
            return response
        }
        return y22.b.c(y22.c, context, request, response, plugin.b, client)
    }
}
