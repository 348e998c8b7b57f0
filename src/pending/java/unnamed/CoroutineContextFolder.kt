/*
 * Folds element into acc by first removing any entry with element's key. If nothing remains,
 * element alone is returned; otherwise any entry under cj0.a is placed in the outer mb0.
 */
package unnamed

@JvmField val COROUTINE_CONTEXT_FOLDER: (rk0, rk0.a) -> rk0 = { acc, element ->
    val minusKey = acc.a(element.key)
    if (minusKey === p71) element else {
        val interceptor = minusKey.h(cj0.a)
        if (interceptor == null) {
            mb0(element, minusKey)
        } else {
            val left = minusKey.a(cj0.a)
            if (left === p71) {
                mb0(interceptor, element)
            } else {
                mb0(interceptor, mb0(element, left))
            }
        }
    }
}
