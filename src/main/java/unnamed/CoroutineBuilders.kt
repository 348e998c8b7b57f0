package unnamed

object CoroutineBuilders {
    private val settingsStorage = KeyValueStorage("telsanix_settings")

    /** The app's saved settings (firm, session token; api.md 12.1). */
    fun settings(): KeyValueStorage = settingsStorage
}
