/*
 * A callback for the edit-profile alert that pops the entry screen through the navigation
 * controller when the alert was not cancellable.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import telsanix.client.profile.edit.EditProfileHostFragment

/**
 * What follows an alert of the name and e-mail entry: a cancellable one (an error) only closes, the
 * user edits on; the other (the value is saved) closes the entry as well, back to the profile.
 */
class EditProfileAlertAction(
    private val cancellable: Boolean,
    private val fragment: EditProfileHostFragment,
) : (AlertResult) -> Unit {
    override fun invoke(result: AlertResult) {
        // result is not read, so any outcome, a click or a dismissal, counts the same.
        if (!cancellable) NavHostFragment.findNavController(fragment).navigateUp()
    }
}
