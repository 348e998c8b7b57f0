/*
 * Holds a dismissible permission status. The nested object always reports permanent denial, and
 * its dismiss does nothing.
 */
package unnamed

interface PermissionStatusHolder {
    fun getStatus(): PermissionStatus

    fun dismiss()

    object PermanentlyDeniedState : PermissionStatusHolder {
        override fun getStatus(): PermissionStatus {
            return PermissionStatus.PermanentlyDenied
        }

        override fun dismiss() {
        }
    }
}
