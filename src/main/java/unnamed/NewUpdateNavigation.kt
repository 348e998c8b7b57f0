/*
 * Sends the user from a fragment to the store page for this app's own package.
 */
package unnamed

import androidx.fragment.app.Fragment

/** Opens the app's store page, where the new version is installed. */
suspend fun Fragment.newUpdateNavigation() {
    requireContext().openMarketPage(requireContext().packageName)
}
