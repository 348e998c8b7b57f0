/*
 * Reads two raw JSON resources when constructed: the project resources bundle and the list of
 * available languages. Both are read whole and decoded with the platform's default charset. A
 * failure in either step is sent to ErrorReporter, logged and rethrown, so the provider is never
 * built half-loaded. After that, the getters only return the decoded values.
 */
package unnamed

import android.app.Application
import com.calrarex.appconfig.core.ProjectResources
import com.calrarex.appconfig.core.localization.Language
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import telsanix.taxi.isq.R
import java.nio.charset.Charset

class LocalizationProvider(application: Application) : LocalizationSource {

    private val projectResources: ProjectResources
    private val languages: List<Language>

    init {
        try {
            val stream = application.resources.openRawResource(R.raw.localization_minified)
            projectResources = Json.decodeFromString(String(stream.readBytes(), Charset.defaultCharset()))
        } catch (e: Exception) {
            ErrorReporter.instance.report(e)
            Logger2.error(e.toString())
            throw e
        }

        try {
            val stream = application.resources.openRawResource(R.raw.available_languages)
            languages = Json.decodeFromString<List<Language>>(
                String(stream.readBytes(), Charset.defaultCharset())
            )
        } catch (e: Exception) {
            ErrorReporter.instance.report(e)
            Logger2.error(e.toString())
            throw e
        }
    }

    override fun getAvailableLanguages(): List<Language> = languages

    /**
     * Both arguments are ignored, and every call returns the single bundle decoded from
     * localization_minified.
     */
    override fun getProjectResources(langCode: String, forLangLabel: String): ProjectResources? = projectResources
}
