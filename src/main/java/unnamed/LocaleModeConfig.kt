/*
 * Stores the given app module settings as LocaleConfig's session, replacing any earlier one.
 */
package unnamed

/** Puts the app module's settings into the request layer's context after the firm changes. */
object LocaleModeConfig {
    fun loadIntoContext(appModuleInfo: AppModuleInfo) {
        LocaleConfig.session = appModuleInfo
    }
}
