/*
 * Switches ResourcesContainer's shared language state and reads the login sheet's texts through
 * LocalStrings.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The login sheet's texts as the started app reads them: the bundled resources, in the chosen language. */
@RunWith(AppTestRunner::class)
class ResourcesContainerTest {
    @After
    fun resetLanguage() {
        // The language state is shared across tests, so each test sets it back to the default.
        ResourcesContainer.languageState.value = Language.DEFAULT
    }

    private fun choose(code: String) {
        // Only a language listed in languagesState can be chosen; first throws when no listed
        // language has the code.
        ResourcesContainer.languageState.value = ResourcesContainer.languagesState.value.first { it.code == code }
    }

    @Test
    fun theSheetsTextsFollowTheChosenLanguageAndFallBackToTheBundlesDefault() {
        // Nothing chosen: the fallback code "ru".
        assertEquals("Продолжая, вы принимаете,условия использования", LocalStrings.current().text("ofert"))
        choose("en")
        assertEquals("Welcome", LocalStrings.current().text("welcome"))
        // Kazakh is offered, but no feature has its texts: the bundle's default language is shown.
        choose("kk")
        assertEquals("Добро пожаловать", LocalStrings.current().text("welcome"))
    }
}
