/*
 * Formats the attached field with the MaskFormatter after each change. Writing the result back
 * fires afterTextChanged again, and the formatting flag makes that nested call return. Text that
 * already equals its formatted form is left untouched, which ends the cycle.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/** Keeps a text field formatted by a mask while it is attached to it. */
class PhoneMaskWatcher(private val formatter: MaskFormatter) : TextWatcher {
    /** The field this watcher is attached to; callers detach by removing it and clearing this. */
    var view: TextView? = null
    private var formatting = false

    fun attach(view: TextView) {
        this.view = view
        view.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null || formatting) return
        val formatted = formatter.format(s)
        if (formatted == s.toString()) return
        formatting = true
        s.replace(0, s.length, formatted)
        formatting = false
    }
}
