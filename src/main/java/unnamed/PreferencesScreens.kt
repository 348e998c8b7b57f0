/*
 * Adapters that let the preference screens reach settings, texts, languages and network state
 * under the names they use, forwarding to AppHolder, LocalStrings and ResourcesContainer.
 * appComponent, dependencies and core each return the object itself, so any chain of them,
 * starting from app, ends at the same PreferencesDependencies.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The container's services under the names the preference screens reach them by (app.appComponent, FlowUtils.appComponent). */
object PreferencesDependencies {
    val appComponent: PreferencesDependencies get() = this
    val dependencies: PreferencesDependencies get() = this
    val core: PreferencesDependencies get() = this

    /**
     * Read from AppHolder on every access, not kept.
     */
    val settingsService: SettingsService get() = AppHolder.component().host.settings

    fun settingsService(): SettingsService = settingsService
}

val app: PreferencesDependencies get() = PreferencesDependencies

/** A component method's value must not be null (requireFromComponent). */
fun ChatActions.bind(value: Any?) = requireFromComponent(value)

/** The interface strings (LocalStrings) as the preference screens read them: localization()["id"]. */
fun localization(): Texts = Texts

/**
 * The receiver is unused; this gives the same Texts as the plain localization().
 */
fun ContinuationResults.localization(): Texts = Texts

object Texts {
    /**
     * get, getString and text are one lookup under three names.
     */
    operator fun get(id: String): String = LocalStrings.text(id)

    fun getString(id: String): String = LocalStrings.text(id)

    fun text(id: String): String = LocalStrings.text(id)

    /** The string of id with each %s replaced by the next of args. */
    fun format(id: String, vararg args: String): String = LocalStrings.format(id, *args)
}

/** The chosen interface language (Language.DEFAULT, Language.system, follows the device's). */
val ResourcesContainer.currentLanguage: MutableStateFlow<Language> get() = languageState

/** The languages the interface texts come in. */
val ResourcesContainer.availableLanguages: StateFlow<List<Language>> get() = languagesState

/** The code of the language the texts take while none is chosen (the system choice). */
val ResourcesContainer.languageCode: String get() = fallbackLanguageCode

fun ResourcesContainer.localizedString(featureName: String, id: String): String = getString(featureName, id)

/** The choice that follows the device's language. */
val Language.Companion.system: Language get() = Language.DEFAULT

/** The language's name in itself, e.g. "English". */
val Language.displayName: String get() = nativeName

/** The device's network state, as the language picker checks it. */
object NetworkStates {
    /**
     * value is the object itself. connectivityState, by contrast, builds a new flow on each read
     * that holds the state at that moment. Nothing here updates that flow afterwards, so read it
     * again to see a change.
     */
    val value: NetworkStates get() = this

    /** Whether the device has a connected network now (isConnected). */
    val connectivityState: StateFlow<Boolean> get() = MutableStateFlow(isNetworkConnected())
}

typealias TextSizeKey = TextSize

