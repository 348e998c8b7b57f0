/*
 * Reads and requests the record-audio permission by casting the host to PermissionHostActivity;
 * dismiss stores that permission on the view model as last requested, then launches the request.
 */
package unnamed

import android.Manifest

class AudioPermissionChecker(
    private val permissionHost: PermissionHost,
) : PermissionStatusHolder {
    override fun getStatus(): PermissionStatus =
        (permissionHost as PermissionHostActivity).getPermissionStatus(Manifest.permission.RECORD_AUDIO)

    override fun dismiss() =
        (permissionHost as PermissionHostActivity).run {
            viewModel.lastRequestedPermission = Manifest.permission.RECORD_AUDIO
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
}
