/*
 * Gives section-and-key text lookups, formatting and per-section localizers, all delegated to
 * ResourcesContainer. Its language and section views are the same objects Localization and
 * LocalStrings hand out.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface texts by section and key ("payments", "card"): the section is a feature of
 * ResourcesContainer, read in its resolved language.
 */
object Localization2 {
    /** The languages the interface texts come in (ResourcesContainer's list). */
    val languages: StateFlow<List<Language>> get() = ResourcesContainer.languagesState

    /**
     * The same lookup as Localization.get, so both objects give the same texts.
     */
    fun getString(section: String, key: String): String = ResourcesContainer.getString(section, key)

    /**
     * translate is an alias of getString.
     */
    fun translate(section: String, key: String): String = getString(section, key)

    /** The text of key with each %s replaced by the next of args. */
    fun getFormattedString(section: String, key: String, vararg args: String): String =
        ResourcesContainer.getFormattedString(section, key, *args)

    /** The texts of one section. */
    fun getLocalizer(section: String): FeatureLocalizer = ResourcesContainer.getFeatureLocalizer(section)
    /**
     * Builds a TextSection through Localization, so its lookups go through Localization.get.
     */
    fun section(section: String): TextSection = Localization.section(section)

    /** The interface language, as it changes. */
    val languageFlow: Flow<Language> get() = Localization.language
    /** The texts by key alone (LocalStrings). */
    fun current(): LocalStrings = LocalStrings
}
