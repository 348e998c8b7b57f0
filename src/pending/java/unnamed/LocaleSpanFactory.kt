/*
 * Converts a LocaleListCompat into a platform LocaleList, which is either wrapped in a LocaleSpan
 * or applied to a TextPaint.
 */
package unnamed

import android.os.LocaleList
import android.text.style.LocaleSpan

object LocaleSpanFactory {

    /**
     * Each wrapper must be an AndroidLocale; any other type throws ClassCastException.
     */
    fun toLocaleSpan(localeList: LocaleListCompat): Any = localeList
        .map { item -> (item.wrapper as AndroidLocale).locale }.toTypedArray()
        .let { LocaleList(*it) }
        .let { localeList -> LocaleSpan(localeList) }

    fun setTextLocales(textPaint: TextPaint, localeList: LocaleListCompat) = localeList
        .map { item -> (item.wrapper as AndroidLocale).locale }
        .toTypedArray()
        .let { LocaleList(*it) }
        .let(textPaint::setTextLocales)
}
