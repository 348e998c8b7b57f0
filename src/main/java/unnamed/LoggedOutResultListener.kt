/*
 * A no-argument callback that, when invoked, sends its fragment back to the start screen through
 * restartFromStartScreen.
 */
package unnamed

import androidx.fragment.app.Fragment

/** The profile screens signed the user out: the start screen takes over and opens the sign-in screens. */
class LoggedOutResultListener(private val fragment: Fragment) : () -> Unit {
    override fun invoke() {
        fragment.restartFromStartScreen()
    }
}
