/*
 * Declares suspending lookups of resources by language and id, and of available languages, all
 * nullable.
 */
package unnamed

import com.calrarex.appconfig.core.ProjectResources
import com.calrarex.appconfig.core.localization.Language

interface ProjectResourceSource {
    suspend fun getString(language: String, id: String): ProjectResources?
    suspend fun getLanguages(): List<Language?>?
}
