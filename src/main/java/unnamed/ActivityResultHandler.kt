/*
 * After a permission request, re-reads that permission's status, records it, and emits a copy of
 * all statuses. The Boolean result is not read, and if no permission was requested nothing
 * happens.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback

/** Stores the result of the activity's permission request under the permission that was asked for. */
class ActivityResultHandler(private val activity: NavHostActivity) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        val permission = activity.viewModel.lastRequestedPermission ?: return
        activity.viewModel.permissionStatuses[permission] = activity.getPermissionStatus(permission)
        activity.viewModel.alertChannel.tryEmit(HashMap(activity.viewModel.permissionStatuses))
    }
}
