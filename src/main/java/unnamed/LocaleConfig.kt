package unnamed

object LocaleConfig {
    val supportedLanguages = listOf("en", "es", "kk", "ky", "ru", "tr", "uk", "uz", "uzcyr")
    var primaryLanguage: String? = null
    var secondaryLanguage: String? = null
    // The names below are not what they hold: regionCode is the session token sent as the `auth`
    // header, scriptCode/versionCode the firm's ip and port, token/userId its SSL ip and port
    // (EndpointProvider.setCustomEndpoint).
    var regionCode: String? = null
    var scriptCode: String? = null
    var versionCode: Int? = null
    var token: String? = null
    var userId: Int? = null
    var session: AppModuleInfo? = null

    /**
     * Returns the session's module name unless it is "allmy"; no session or null name gives empty.
     */
    fun getCurrentLanguage(): String {
        val currentSession = session
        if (currentSession?.moduleName != "allmy") {
            val moduleName = session?.moduleName
            if (moduleName != null) {
                return moduleName
            }
        }
        return ""
    }
}
