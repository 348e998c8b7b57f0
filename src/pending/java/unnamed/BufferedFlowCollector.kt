/*
 * Each call to a forwards the action upstream, wrapped in a tk1 with a fresh w64 and bufferSize.
 */
package unnamed

class BufferedFlowCollector(
    upstream: n53,
    private val bufferSize: Int
) : wj1 {

    private val upstream: wj1 = upstream

    override suspend fun a(action: xj1) {
        val counter = w64()
        upstream.a(tk1(counter, bufferSize, action))
    }

}
