/*
 * Navigation helpers on NavController. safeNavigate first checks that the current destination has
 * the action and skips it otherwise; navigateTo navigates with no check.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavController

/**
 * Navigates by an action of the current destination; when the current destination has no such
 * action (the screen has already moved on, e.g. after a second tap) the call is logged and skipped.
 */
fun NavController.safeNavigate(resId: Int, args: Bundle? = null) {
    val destination = currentDestination
    // A null current destination is skipped the same way as a missing action.
    if (destination?.getAction(resId) == null) {
        Logger.log("safeNavigate: no action $resId from ${destination?.displayName}")
        return
    }
    navigate(resId, args)
}

/**
 * With no check, navigate throws IllegalArgumentException when the action or destination is
 * unknown from the current destination.
 */
fun NavController.navigateTo(resId: Int, args: Bundle? = null) {
    navigate(resId, args)
}
