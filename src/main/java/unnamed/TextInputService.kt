/*
 * Keeps the platform text input service together with the current input session. The session
 * reference is atomic and starts out null.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.text.input.PlatformTextInputService

public class TextInputService(val platformTextInputService: PlatformTextInputService) {

    val _currentInputSession = AtomicReference<TextInputSession?>(null)
}
