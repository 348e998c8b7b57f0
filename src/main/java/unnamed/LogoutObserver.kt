/*
 * After logout, always pops the fragment's navigation to its root, then sends ON_LOGGED_OUT only
 * when everything was removed.
 */
package unnamed

import telsanix.client.profile.ProfileHostFragment

class LogoutObserver(
  private val fragment: ProfileHostFragment,
) : (Boolean) -> Unit {
  override fun invoke(everythingRemoved: Boolean) {
    fragment.navigation.popToRoot()
    if (everythingRemoved) {
      fragment.sendFragmentResultBundle("ON_LOGGED_OUT")
    }
  }
}
