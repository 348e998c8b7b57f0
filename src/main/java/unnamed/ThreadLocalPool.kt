/*
 * The companion defines a default index of zero and, on initialisation, creates four ThreadLocal
 * slots typed for ArrayStackBuffer.
 */
package unnamed

class ThreadLocalPool {
	companion object {
		const val DEFAULT_INDEX = 0
		init { val instances = Array(4) { ThreadLocal<ArrayStackBuffer>() } }
	}
}
