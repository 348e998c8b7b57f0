package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's interface language: the one chosen (Language.DEFAULT, whose code is empty, follows the
 * system's) and the code that was applied to the screens, which requests to the firm name in
 * their path (LocaleConfig.primaryLanguage).
 */
object Localization {
    val language = MutableStateFlow(Language.DEFAULT)

    /** The strings of each section (screen) by id; an id not there is shown as it is. */
    val sections = MutableStateFlow<Map<String, Map<String, String>>>(emptyMap())

    fun get(section: String, id: String): String = sections.value[section]?.get(id) ?: id

    /** The string with each %s replaced by the next of args. */
    fun format(section: String, id: String, vararg args: String): String =
        args.fold(get(section, id)) { text, arg -> text.replaceFirst("%s", arg) }

    var currentLanguage: String?
        get() = LocaleConfig.primaryLanguage
        set(value) {
            LocaleConfig.primaryLanguage = value
        }
}
