/*
 * Keeps firm, service and phone as strings. setProperty stores value.toString() under the map's
 * lock, and a repeated key keeps the last value.
 */
package unnamed

/** Who uses the app (firm, service, phone), as the app's reports name the user. */
object UserProperties {
    enum class UserPropertyKeys { FirmId, ServiceId, PhoneNumber }

    private val properties = HashMap<UserPropertyKeys, String>()

    fun setProperty(key: UserPropertyKeys, value: Any) {
        synchronized(properties) { properties[key] = value.toString() }
    }
}
