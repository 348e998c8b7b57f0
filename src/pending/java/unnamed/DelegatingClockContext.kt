/*
 * Wraps a wl3 so that a(), b(), c() and d() forward straight to it. resolvedClock is resolved once
 * at construction from whichever of the four wl3 subtypes the delegate is. e() combines it with
 * the call context, a() and tickFunction.
 */
package unnamed

class DelegatingClockContext(
    val delegate: wl3,
    callContext: zb2,
    val tickFunction: suspend (Long, Long) -> Unit
) : wl3.c() {

    val callContext: rk0 = callContext

    // Body of the delegate as a readable channel
    val resolvedClock: bz = when (delegate) {
        is wl3.a -> kh0.b(delegate.e())
        is wl3.b -> bz.a.b.value
        is wl3.c -> delegate.e()
        is wl3.d -> sa.W0(cv1.a, callContext, true, id3(delegate, null)).b
    }

    override fun a(): Long? = delegate.a()
    override fun b(): li0? = delegate.b()
    override fun c(): zx1 = delegate.c()
    override fun d(): w32? = delegate.d()
    /**
     * Unlike resolvedClock, this expression is evaluated again on every call.
     */
    override fun e(): bz = u.D(resolvedClock, callContext, a(), tickFunction)
}
