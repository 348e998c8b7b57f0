/*
 * Grammatical cases, each serialized under its lowercase name and listed in alphabetical order of
 * that name; Localization.caseName returns the same strings, and its exhaustive when needs a
 * branch for any added constant.
 */
package com.calrarex.appconfig.core.localization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class WordCase {
    @SerialName("ablative")
    ABLATIVE,
    @SerialName("accusative")
    ACCUSATIVE,
    @SerialName("dative")
    DATIVE,
    @SerialName("directional")
    DIRECTIONAL,
    @SerialName("genitive")
    GENITIVE,
    @SerialName("instrumental")
    INSTRUMENTAL,
    @SerialName("locative")
    LOCATIVE,
    @SerialName("nominative")
    NOMINATIVE,
    @SerialName("prepositional")
    PREPOSITIONAL,
}
