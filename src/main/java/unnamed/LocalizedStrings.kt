/*
 * Looks up localized text and plural forms, and fills tokens into templates.
 */
package unnamed

interface LocalizedStrings {
    fun getText(name: String): String


    fun getPlural(count: Int, name: String): String

    fun format(text: String, vararg tokens: String): String
}
