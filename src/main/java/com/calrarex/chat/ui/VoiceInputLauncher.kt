/*
 * Puts the spoken text into the chat sheet's input, replacing any typed text, and moves the cursor
 * after it.
 */
package com.calrarex.chat.ui

/** The words said in the voice input become the chat's message text, ready to send. */
class VoiceInputLauncher(private val sheet: ChatWithDriverBottomSheet) : (String) -> Unit {
    override fun invoke(text: String) {
        val input = sheet.binding.input
        input.setText(text)
        input.setSelection(input.text.length)
    }
}
