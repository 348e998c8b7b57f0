/*
 * Parker built on LockSupport. Negative waits are rejected, and unpark tokens must be Thread
 * objects.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

object ThreadParker : Parker {
	override fun parkNanos(nanos: Long) {
		require(nanos >= 0L)
		LockSupport.parkNanos(nanos)
	}

	override fun unpark(token: Any) = LockSupport.unpark(token as Thread)
}
