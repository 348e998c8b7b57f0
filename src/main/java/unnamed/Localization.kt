package unnamed

import com.calrarex.appconfig.core.localization.Language
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's interface language: the one chosen (Language.DEFAULT, whose code is empty, follows the
 * system's) and the code that was applied to the screens.
 */
object Localization {
    val language = MutableStateFlow(Language.DEFAULT)

    var currentLanguage: String = ""
}
