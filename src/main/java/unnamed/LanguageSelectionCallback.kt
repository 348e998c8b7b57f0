/*
 * Turns a picker's item index into the language at that index and passes it to callback.
 */
package unnamed

import com.calrarex.appconfig.core.localization.Language

class LanguageSelectionCallback(private val callback: (Language) -> Unit): Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val idx = (p1 as Number).toInt()
        val language = Localization2.languages.value[idx]
        callback.invoke(language)
    }
}
