/*
 * The fields are public and mutable, with no logic here. alertChannel has no replay, so an
 * emission with no collector is lost; its one extra slot lets an emission go through without
 * waiting for a slow collector.
 */
package unnamed

import androidx.lifecycle.ViewModel

/**
 * The activity's permission statuses, kept across recreation: read once when the activity is
 * first created, then updated by each request's result.
 */
class PermissionsViewModel : ViewModel() {
    var initialized = false

    var permissionStatuses = HashMap<String, PermissionStatus>()

    /** The permission whose request is on screen; its result is stored under this name. */
    var lastRequestedPermission: String? = null

    /** The statuses after each request's result. */
    val alertChannel = kotlinx.coroutines.flow.MutableSharedFlow<Map<String, PermissionStatus>>(extraBufferCapacity = 1)
}
