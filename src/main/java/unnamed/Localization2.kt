package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface texts by section and key ("payments", "card"): the section is a feature of
 * ResourcesContainer, read in its resolved language.
 */
object Localization2 {
    /** The languages the interface texts come in (ResourcesContainer's list). */
    val languages: StateFlow<List<Language>> get() = ResourcesContainer.languagesState

    fun getString(section: String, key: String): String = ResourcesContainer.getString(section, key)

    /** The texts by key alone (LocalStrings). */
    fun current(): LocalStrings = LocalStrings
}
