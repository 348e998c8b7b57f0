/*
 * A callable that moves up one step from the navigation controller found for the fragment.
 */
package unnamed

import telsanix.client.profile.edit.EditProfileHostFragment

class NavigateUpAction(private val fragment: EditProfileHostFragment) : () -> Unit {
    override operator fun invoke() {
        NavigationHelper.findNavController(fragment).navigateUp()
    }
}
