/*
 * Two ways to ask for fine location. Both return at once when it is granted, and both throw unless
 * the fragment is attached to a NavHostActivity. The first uses the activity's shared launcher and
 * does not wait; the second registers a launcher of its own and suspends until the answer comes.
 */
package unnamed

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private const val LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION

/**
 * Asks for the location permission through the activity's permission launcher, unless it is
 * granted already; the answer is stored in the activity's permission statuses.
 */
fun Fragment.launchPermissionRequest() {
    (requireActivity() as NavHostActivity).run {
        if (getPermissionStatus(LOCATION_PERMISSION) == PermissionStatus.Granted) return
        viewModel.lastRequestedPermission = LOCATION_PERMISSION
        permissionLauncher.launch(LOCATION_PERMISSION)
    }
}

/**
 * Asks for the location permission, unless it is granted already, and suspends until the user has
 * answered; the answer is stored in the activity's permission statuses.
 */
suspend fun Fragment.permissionsNavigation() {
    val activity = requireActivity() as NavHostActivity
    if (activity.getPermissionStatus(LOCATION_PERMISSION) == PermissionStatus.Granted) return
    suspendCancellableCoroutine { continuation ->
        lateinit var launcher: ActivityResultLauncher<String>
        // Registered without a lifecycle owner, so it stays until it is unregistered; both the
        // answer and a cancellation unregister it.
        launcher = activity.activityResultRegistry.register(
            "permissionsNavigation", ActivityResultContracts.RequestPermission()
        ) {
            launcher.unregister()
            // The status is read again from the activity; the callback's granted flag goes unused.
            activity.viewModel.permissionStatuses[LOCATION_PERMISSION] = activity.getPermissionStatus(LOCATION_PERMISSION)
            continuation.resume(Unit)
        }
        continuation.invokeOnCancellation { launcher.unregister() }
        launcher.launch(LOCATION_PERMISSION)
    }
}
