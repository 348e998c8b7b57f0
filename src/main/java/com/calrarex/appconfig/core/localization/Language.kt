/*
 * Serializable description of one language, whose alphabet enum is written as lowercase names and
 * whose shared default carries only the Latin alphabet.
 */
package com.calrarex.appconfig.core.localization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Language(
    val id: Int,
    val nativeName: String,
    val englishName: String,
    val code: String,
    val country: String,
    val alphabet: Alphabet
) {
    /**
     * Sets id to -1 and every text field to an empty string, so only the alphabet is meaningful.
     */
    constructor(alphabet: Alphabet) : this(-1, "", "", "", "", alphabet)

    @Serializable
    enum class Alphabet {
        @SerialName("cyrillic")
        CYRILLIC,

        @SerialName("latin")
        LATIN
    }

    companion object {
        @JvmField
        val DEFAULT = Language(Alphabet.LATIN)
    }
}
