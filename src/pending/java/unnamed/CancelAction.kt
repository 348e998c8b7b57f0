/*
 * Function object that cancels the owner's current handle and does nothing when that handle is
 * null.
 */
package unnamed

internal class CancelAction(val owner: ActiveRequest) : () -> Unit {
  override fun invoke() {
    owner.handle?.cancel()
  }
}
