/*
 * A contract only: activities implementing it answer status lookups by permission name, and expose
 * the view model and the single-permission launcher that requests go through.
 */
package unnamed

/** An activity that knows where the app's runtime permissions stand. */
interface PermissionHost {
    fun getPermissionStatus(permission: String): PermissionStatus

    /** The permissions' statuses and the request on screen (the activity's PermissionsViewModel). */
    fun getPermissionRequest(): PermissionsViewModel

    /** Asks for one permission; the result reaches getPermissionRequest().alertChannel. */
    val permissionLauncher: androidx.activity.result.ActivityResultLauncher<String>
}
