/*
 * Waits 200 ms, then hides the keyboard only if the fragment still has an activity.
 */
package unnamed

import kotlinx.coroutines.delay
import telsanix.client.authorization.ui.enterpass.EnterPasswordFragment

suspend fun hideKeyboardAfterDelay(fragment: EnterPasswordFragment) {
    delay(200L)
    fragment.activity?.let { activity ->
        hideKeyboard(activity)
    }
}
