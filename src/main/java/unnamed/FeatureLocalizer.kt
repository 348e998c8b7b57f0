/*
 * Looks up a feature's texts by string id, with or without arguments, and by count for plurals.
 * get and format are defaults that forward to getString, so an implementation writes only the
 * three abstract methods.
 */
package unnamed

/** The texts of one feature in the resolved language (ResourcesContainer.getFeatureLocalizer). */
interface FeatureLocalizer {
    fun getString(id: String): String

    fun getString(id: String, vararg args: String): String

    fun getPlural(count: Int, id: String): String

    /** The text of id (getString under the name the views call it by). */
    fun get(id: String): String = getString(id)

    /** The text of id with each %s replaced by the next of args. */
    fun format(id: String, vararg args: String): String = getString(id, *args)
}
