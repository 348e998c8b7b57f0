/*
 * Suspending contract for fetching one project's resources for a given variant, and the languages
 * the server offers.
 */
package unnamed

import com.calrarex.appconfig.core.ProjectResources
import com.calrarex.appconfig.core.localization.Language

/** The app-config server's resources (ResourcesClientImpl); ResourcesContainer.resourcesClient. */
interface ResourcesClient {
    suspend fun projectResources(projectName: String, variantName: String): ProjectResources

    suspend fun availableLanguages(): List<Language>
}
