/*
 * Reads the two bundled raw JSON files as text and decodes them with kotlinx.serialization into
 * the project resources and the list of languages.
 */
package unnamed

import android.content.Context
import com.calrarex.appconfig.core.ProjectResources
import com.calrarex.appconfig.core.localization.Language
import kotlinx.serialization.json.Json
import telsanix.taxi.isq.R

/**
 * The resources bundled with the app (res/raw/appconfig_project.json and
 * appconfig_languages.json, the shapes the app-config server sends), which ResourcesContainer
 * falls back to when neither the server nor the cached copy gives any.
 */
class LocalResourcesClient(private val context: Context) {
    /**
     * With ignoreUnknownKeys, fields in the bundled JSON that the models do not declare are
     * skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** The bundled file holds this build's project and variant only. */
    fun getResources(projectId: String, variant: String): ProjectResources =
        json.decodeFromString(ProjectResources.serializer(), read(R.raw.appconfig_project))

    /**
     * The list's serializer is inferred from the declared return type.
     */
    fun getLanguages(): List<Language> =
        json.decodeFromString(read(R.raw.appconfig_languages))

    /**
     * Reads the whole raw resource into one string, and use closes the stream even if reading
     * throws.
     */
    private fun read(id: Int): String =
        context.resources.openRawResource(id).bufferedReader().use { it.readText() }
}
