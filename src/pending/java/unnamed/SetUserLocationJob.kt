/*
 * When run, asks the settings service to save the user-picked location.
 */
package unnamed

class SetUserLocationJob(
    private val settingsService: SettingsServiceImpl
) {
    suspend fun run() {
        settingsService.saveUserPickedLocation()
    }
}
