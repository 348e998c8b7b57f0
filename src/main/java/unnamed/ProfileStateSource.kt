/*
 * Read-only contract exposing a profile's current state and whether it is enabled.
 */
package unnamed

interface ProfileStateSource {
    val state: ProfileState

    val isEnabled: Boolean
}
