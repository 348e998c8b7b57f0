/*
 * A pin mask is an array of slots and literal characters. PinViewAttacher keeps an EditText's
 * digits laid into the mask as the user types, and formats the present text as soon as it is
 * attached.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** One place of a pin code's mask: a digit the user types, or a fixed character. */
sealed class PinSymbol {
    object Slot : PinSymbol()

    class Literal(val char: Char) : PinSymbol()
}

object PinSymbols {
    /** A place for one typed digit (shown as the digit itself). */
    fun dot(): PinSymbol = PinSymbol.Slot

    /** A fixed character of the mask, such as "-". */
    fun of(char: Char): PinSymbol = PinSymbol.Literal(char)
}

/** A pin code's mask, place by place. */
class PinSymbolSet(val symbols: Array<PinSymbol>) {
    /** digits laid into the mask: the fixed characters between typed digits, as many digits as it has places. */
    fun format(digits: String): String {
        val out = StringBuilder()
        var next = 0
        for (symbol in symbols) {
            // Checked before each place, so output ends right after the last digit. With slots,
            // slots, "-", slots, slots: "123" gives "12-3", "12" gives "12", and "" gives "".
            if (next >= digits.length) break
            when (symbol) {
                is PinSymbol.Slot -> out.append(digits[next++])
                is PinSymbol.Literal -> out.append(symbol.char)
            }
        }
        return out.toString()
    }
}

/** Keeps an input's text in the mask's form as the user types; attaching again replaces the last mask. */
class PinViewAttacher(private val set: PinSymbolSet) : TextWatcher {
    private var formatting = false

    fun attach(input: EditText) {
        (input.tag as? PinViewAttacher)?.let { input.removeTextChangedListener(it) }
        input.tag = this
        input.addTextChangedListener(this)
        afterTextChanged(input.text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null || formatting) return
        val formatted = set.format(s.filter { it.isDigit() }.toString())
        if (formatted != s.toString()) {
            // Replacing the text fires afterTextChanged again, which the flag turns away. Deleting
            // the 3 of "12-3" leaves "12-", which is rewritten to "12".
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
    }
}
