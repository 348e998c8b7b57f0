/*
 * Wraps an Android KeyEvent so that equality, hashing and text all delegate to the wrapped event.
 */
package unnamed

import android.view.KeyEvent

class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
  override fun equals(other: Any?): Boolean {
    // Anything other than a wrapper, null included, yields null here and compares unequal.
    if (nativeKeyEvent != (other as? KeyEventWrapper)?.nativeKeyEvent) return false
    return true
  }
  override fun hashCode(): Int = nativeKeyEvent.hashCode()
  override fun toString(): String { return "KeyEvent(nativeKeyEvent=$nativeKeyEvent)" }
}
