/*
 * Holds one language's strings in three maps: plain strings by id, and plural and cased strings as
 * nested string-keyed maps. getString reads only the plain map, while the companion turns
 * PluralityType and WordCase values into the lowercase names their serialized forms also use.
 */
package com.calrarex.appconfig.core.localization

import kotlinx.serialization.Serializable
import unnamed.TextFormatter

@Serializable
data class Localization(
    val singleStrings: Map<String, String>,
    val pluralStrings: Map<String, Map<String, String>>,
    val casedStrings: Map<String, Map<String, String>>
) {
    /**
     * Builds a localization with all three maps empty, so getString returns every id unchanged.
     */
    constructor() : this(emptyMap(), emptyMap(), emptyMap())

    // Falls back to the id itself when no string is registered for it
    fun getString(id: String, vararg args: String): String {
        // On a hit the string goes through TextFormatter.replaceFormatPlaceholder with args; on a
        // miss the bare id is returned and args are ignored.
        return singleStrings[id]?.let { TextFormatter.replaceFormatPlaceholder(it, *args) } ?: id
    }

    companion object {
        @JvmStatic
        fun pluralityName(
            type: PluralityType
        ): String = when (type) {
            PluralityType.ZERO -> "zero"
            PluralityType.ONE -> "one"
            PluralityType.TWO -> "two"
            PluralityType.FEW -> "few"
            PluralityType.MANY -> "many"
            PluralityType.OTHER -> "other"
        }
        @JvmStatic
        fun caseName(wc: WordCase): String = when (wc) {
            WordCase.NOMINATIVE -> "nominative"
            WordCase.GENITIVE -> "genitive"
            WordCase.DATIVE -> "dative"
            WordCase.ACCUSATIVE -> "accusative"
            WordCase.INSTRUMENTAL -> "instrumental"
            WordCase.PREPOSITIONAL -> "prepositional"
            WordCase.LOCATIVE -> "locative"
            WordCase.ABLATIVE -> "ablative"
            WordCase.DIRECTIONAL -> "directional"
        }
    }

    override fun toString(): String {
        return "Localization(singleStrings=$singleStrings, pluralStrings=$pluralStrings, casedStrings=$casedStrings)"
    }
}
