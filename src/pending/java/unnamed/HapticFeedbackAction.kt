/*
 * Triggers text-handle-move haptic feedback on the given view when asked.
 */
package unnamed

import android.view.HapticFeedbackConstants
import android.view.View

class HapticFeedbackAction(private val view: View) : HapticPerformer {
    override fun performHaptic() {
        view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
    }
}
