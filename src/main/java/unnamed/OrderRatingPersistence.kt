/*
 * Keeps Google Play rating flags in a preference store and resets them once per app update.
 */
package unnamed

object OrderRatingPersistence {
    private val dataStore = preferenceStore(defaultStoreContext())

    suspend fun checkAppVersion(module: AppModuleInfo) {
        val previousVersion = dataStore.getInt("lastAppModuleVersion").toIntOrZero()
        val currentVersion = module.versionCode
        // Only a strictly higher versionCode counts as an update, so the same version or a
        // downgrade keeps the flags.
        val appUpdated = previousVersion < currentVersion

        // After an update the stored rating flags are cleared when a new rating request was asked for
        val needAsk = isNeedAskGooglePlayRatingOnNextVersion()
        if (appUpdated && needAsk) {
            dataStore.remove("isNeedAskGooglePlayRatingOnNextVersion")
            dataStore.remove("isAppRatedOnGooglePlay")
        }

        // Written on every call, so the reset happens once per new version.
        dataStore.putInt("lastAppModuleVersion", currentVersion)
    }

    suspend fun isAppRatedOnGooglePlay(): Boolean {
        return dataStore.getBoolean("isAppRatedOnGooglePlay").orFalse()
    }

    suspend fun isNeedAskGooglePlayRatingOnNextVersion(): Boolean {
        return dataStore.getBoolean("isNeedAskGooglePlayRatingOnNextVersion").orFalse()
    }
}
