/*
 * Formats input against a mask of InputMaskElement slots, and works again on its own output. It
 * first strips characters that are the mask's own, then walks the elements once. Hardcoded
 * characters are appended, and each digit or letter slot takes the next typed character of that
 * kind.
 */
package unnamed

import com.calrarex.coremobile.inputformatting.InputMaskElement

/**
 * Lays typed text into a mask: digit and letter slots take the typed characters in order, and
 * the hardcoded characters are put in between them. Nothing typed gives an empty text, and
 * characters beyond the last slot are dropped.
 */
class MaskFormatter(private val elements: Array<InputMaskElement>) {

    /**
     * Example mask: the hardcoded +, 7, space and (, three Digit slots, then ). Typing 912 writes
     * +, 7, space, (, 9, 1 and 2, then stops at ), giving "+7 (912". Formatting "+7 (912" again
     * drops the four mask characters and gives the same text.
     */
    fun format(text: CharSequence): String {
        // Characters standing where the mask has the same hardcoded one are the mask's own (text
        // formatted before); every other digit or letter is typed input.
        val typed = text.filterIndexed { i, c ->
            val element = elements.getOrNull(i)
            // A character equal to the mask's hardcoded one at its index counts as the mask's own
            // even when typed. Typing 7 as the second character therefore drops it. Characters
            // that are neither letters nor digits are always dropped.
            !(element is InputMaskElement.Hardcoded && element.char == c.toString()) && c.isLetterOrDigit()
        }
        val out = StringBuilder()
        var next = 0
        for (element in elements) {
            // This is checked before every element, so hardcoded characters are written only while
            // typed input remains. Those after the last filled slot, like the ) above, are left
            // out.
            if (next == typed.length) break
            when (element) {
                is InputMaskElement.Hardcoded -> out.append(element.char)
                InputMaskElement.Digit -> {
                    // A slot skips typed characters of the other kind. A letter typed where a
                    // digit is due is dropped, not kept for a later letter slot.
                    while (next < typed.length && !typed[next].isDigit()) next++
                    if (next == typed.length) break
                    out.append(typed[next++])
                }
                InputMaskElement.Letter -> {
                    while (next < typed.length && !typed[next].isLetter()) next++
                    if (next == typed.length) break
                    out.append(typed[next++])
                }
            }
        }
        return out.toString()
    }
}
