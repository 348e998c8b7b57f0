/*
 * Three values in a fixed order, with no data attached.
 */
package unnamed

/** Where a runtime permission stands: granted, refused once (may be asked again), or refused for good. */
enum class PermissionStatus {
    Granted,
    Denied,
    PermanentlyDenied,
}
