/*
 * Looks up interface texts by section and id, always through ResourcesContainer.getString.
 * TextSection fixes a section for repeated lookups. The chosen Language lives in
 * ResourcesContainer's state flow, while the applied code is read and written straight through
 * LocaleConfig.primaryLanguage.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's interface language: the one chosen (Language.DEFAULT, whose code is empty, follows the
 * system's) and the code that was applied to the screens, which requests to the firm name in
 * their path (LocaleConfig.primaryLanguage).
 */
object Localization {
    /**
     * A getter, so each read gives ResourcesContainer's own flow. Setting its value changes the
     * language the container holds.
     */
    val language: MutableStateFlow<Language> get() = ResourcesContainer.languageState

    /** The code requests fall back to when no language is chosen (as ApiClient2 does). */
    const val DEFAULT_LANGUAGE = "ru"

    /** The string of id in section (a ResourcesContainer feature); an id not there is shown as it is. */
    operator fun get(section: String, id: String): String = ResourcesContainer.getString(section, id)

    /** The texts by key alone, in any section (LocalStrings). */
    fun instance(): LocalStrings = LocalStrings

    /** The same lookup under the name the sheets call it by. */
    fun getText(section: String, id: String): String = get(section, id)

    /**
     * getString and text are further aliases of get.
     */
    fun getString(section: String, id: String): String = get(section, id)
    fun text(section: String, id: String): String = get(section, id)

    /** The strings of section, by id. */
    fun section(section: String): TextSection = TextSection(section)

    /** The same, under the name the stops editor calls it by. */
    operator fun get(section: String): TextSection = section(section)

    /** The string with each %s replaced by the next of args. */
    fun format(section: String, id: String, vararg args: String): String =
        TextFormatter.replaceFormatPlaceholder(get(section, id), *args)

    /**
     * This has no storage of its own and is kept apart from language. Every read and write goes to
     * LocaleConfig.primaryLanguage, and null is allowed.
     */
    var currentLanguage: String?
        get() = LocaleConfig.primaryLanguage
        set(value) {
            LocaleConfig.primaryLanguage = value
        }
}

/** One section's strings (Localization.get): getText(id) or section[id]. */
class TextSection(private val section: String) {
    /**
     * TextSection keeps only the section name. Each lookup goes back through Localization.get, so
     * it follows a change of language.
     */
    fun getText(id: String): String = Localization.get(section, id)

    operator fun get(id: String): String = getText(id)

    fun text(key: String): String = getText(key)

    /**
     * Formats with the same %s substitution as Localization.format for this section.
     */
    fun format(key: String, vararg args: String): String = Localization.format(section, key, *args)
}
