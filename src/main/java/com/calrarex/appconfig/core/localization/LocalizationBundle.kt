/*
 * Pairs each language with its localization in a list and names a default language for the whole
 * bundle.
 */
package com.calrarex.appconfig.core.localization

import kotlinx.serialization.Serializable

@Serializable
data class LocalizationBundle(
    val localizations: List<LocalizationEntry>,
    val defaultLanguage: Language
) {
    @Serializable
    data class LocalizationEntry(
        val language: Language,
        val localization: Localization
    )
}
