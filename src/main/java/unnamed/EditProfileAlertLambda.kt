/*
 * Turns the edit-profile host fragment into a (message, cancellable) function that shows an alert,
 * with an EditProfileAlertAction built from both as the cancel handler.
 */
package unnamed

import telsanix.client.core.alert.AlertFragment
import telsanix.client.profile.edit.EditProfileHostFragment
import telsanix.taxi.isq.R

class EditProfileAlertLambda (val fragment: EditProfileHostFragment ) : (String, Boolean) -> Unit {
    override fun invoke(message: String, cancellable: Boolean) {
        AlertFragment.showAlert(fragment, R.id.action_editProfileHostFragment_to_alertFragment, message, onCancel = EditProfileAlertAction(cancellable, fragment))
    }
}
