package unnamed

/** An activity that knows where the app's runtime permissions stand. */
interface PermissionHost {
    fun getPermissionStatus(permission: String): PermissionStatus
}
