/*
 * Increments the shared counter per value; with limit 3, values one and two go to downstream.b,
 * the third to r00.b.
 */
package unnamed

class TakeCollector<T>(
    val counter: w64,
    val limit: Int,
    val downstream: xj1<in T>
) : xj1<T> {
    override suspend fun b(value: T) {
        val count = ++counter.a
        if (count < limit) {
            downstream.b(value)
        } else {
            r00.b(downstream, value)
        }
    }
}
