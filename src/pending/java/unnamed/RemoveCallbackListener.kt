/*
 * Handler that removes its continuation from the owner's waiters list.
 */
package unnamed

import kotlin.jvm.internal.Lambda

public class RemoveCallbackListener(
  public val owner: PendingContinuations,
  continuation: CancellableContinuationImpl<Unit>
) : Lambda<Unit>(1), (Throwable?) -> Unit {
  public val continuation: CancellableContinuation<Unit> = continuation

  override fun invoke(cause: Throwable?) {
    // Removal runs under owner.lock; cause is never read, so any cause, including null, removes
    // it.
    synchronized(owner.lock) {
      owner.waiters.remove(continuation)
    }
  }
}
