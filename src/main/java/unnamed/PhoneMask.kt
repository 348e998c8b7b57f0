/*
 * Phone masks as lists of placed characters, and a mapper that formats a typed phone by the first
 * mask that fits it. A mask with no digit among its fixed characters before the first slot, such
 * as EMPTY, never fits.
 */
package unnamed

/** One country's phone mask, e.g. "+7 (ddd) ddd-dd-dd": 'd' slots (placement 1) take digits. */
data class PhoneMask(val imageUrl: String?, val name: String, val chars: List<MaskChar>) {
    companion object {
        val EMPTY = PhoneMask(null, "", emptyList())
        val DEFAULT = EMPTY
    }
}

/** A mask character: placement 1 is a digit slot, 2 a fixed symbol. */
data class MaskChar(val symbol: Char, val placement: Int)

/**
 * Formats a typed phone by the first mask whose fixed digits (the dial code) it starts with: the
 * rest of its digits fill the digit slots. A phone no mask fits is shown as typed.
 */
class MaskMapper(private val masks: List<PhoneMask>) : TextMapper {
    override fun transform(label: String): String {
        val digits = label.filter { it.isDigit() }
        for (mask in masks) {
            val code = mask.chars.takeWhile { it.placement != 1 }.map { it.symbol }.filter { it.isDigit() }.joinToString("")
            if (code.isEmpty() || !digits.startsWith(code)) continue
            val rest = digits.substring(code.length)
            // A phone with more digits than this mask has slots moves on to the next mask.
            if (rest.length > mask.chars.count { it.placement == 1 }) continue
            val out = StringBuilder()
            var next = 0
            for (char in mask.chars) {
                if (char.placement == 1) {
                    // Fixed characters after the last digit are written up to the next slot. Under
                    // "+7 (ddd) ddd-dd-dd", the digits "7912" give "+7 (912) ".
                    if (next == rest.length) break
                    out.append(rest[next++])
                } else {
                    out.append(char.symbol)
                }
            }
            return out.toString()
        }
        return label
    }
}
