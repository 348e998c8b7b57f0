/*
 * Declares a suspending source that loads Settings for a PersonalProfile.
 */
package unnamed

import telsanix.client.domain.settings.Settings

interface SettingsSource {
    suspend fun loadSettings(profile: PersonalProfile): Settings
}
