/*
 * Waits for taps in this pointer input scope and calls onDismiss for each tap.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.DrawerScrimDismissCoroutine(onDismiss: () -> Unit) {
    detectTapGestures(onTap = {onDismiss()})
}
