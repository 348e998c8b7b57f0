/*
 * Serializable mask element: either a fixed Hardcoded string or a slot for a letter or a digit,
 * tagged hardcoded, letter or digit when encoded.
 */
package com.calrarex.coremobile.inputformatting

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class InputMaskElement {
    @Serializable
    @SerialName("hardcoded")
    data class Hardcoded(val char: String): InputMaskElement()
    @Serializable
    @SerialName("letter")
    object Letter: InputMaskElement()
    @Serializable
    @SerialName("digit")
    object Digit: InputMaskElement()
}
